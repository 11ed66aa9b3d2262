/*
 * Bulletin board adapter that keeps sensor readings and warning flags in side tables keyed by
 * funNum, apart from the item list. setNewInstance replaces items and reseeds the values,
 * updateSensorValue and updateWaringValue refresh the tables from live data and redraw only on
 * change, and convert reads both tables when binding each row. Fire detection entries are filtered
 * out on every path in.
 */
package com.ralvefen.eboard.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.SensorEnum
import com.ralvefen.eboard.mqtt.entity.BulletinBoardEntity
import com.ralvefen.eboard.ui.widget.HomeSensorView
import com.rc.httpcore.vo.response.LabBulletinBoardVo

class MainBoardAdapter : BaseQuickAdapter<LabBulletinBoardVo, BaseViewHolder>(
    R.layout.item_bulletin_board) {
    /**
     * Latest reading per funNum; rows show these, not the values inside their own items.
     */
    private val mValueMap = HashMap<String,BoardValue>()
    /**
     * funNum of each sensor currently in warning.
     */
    private val mWarningSet = HashSet<String>()
    /**
     * Built once; a funNum missing here gets the default icon in convert.
     */
    private val mSensorMap = SensorEnum.values()
        .associateBy { it.funNum }

    private fun goneSensor(funNum: String): Boolean {// 隐藏 火灾检测
        return SensorEnum.FIRE.funNum == funNum
    }

    override fun setNewInstance(list: MutableList<LabBulletinBoardVo>?) {
        val list2 = list?.filter {
            !goneSensor(it.funNum)
        }

        // A null list leaves the cached values untouched.
        if (list2 != null) {
            mValueMap.clear()
            list2.forEach { mValueMap[it.funNum] = BoardValue(it.`val`,it.unit,it.formatVal) }
        }
        super.setNewInstance(list2?.toMutableList())
    }

    /**
     * 更新传感器数值，数值有变化时刷新列表
     */
    fun updateSensorValue(data: BulletinBoardEntity.Data?) {
        var isChanged = false; // 是否存在数据变化

        val list2 = data?.functionStatuses?.filter {
            !goneSensor(it.funNum)
        }

        // Sizes differing, e.g. 5 cached vs 4 incoming, force a redraw; null data also counts,
        // since the size compares against null.
        if(mValueMap.size != list2?.size){
           isChanged = true;
        }

        list2?.forEach {
            val boardValue = mValueMap[it.funNum];
            // Comparing stops after the first difference, yet every entry is still written;
            // formatVal is stored but not compared, and funNums missing from the data stay cached.
            if (!isChanged) {
                if (boardValue?.value != it?.`val` || boardValue?.unit != it?.unit) {
                    isChanged = true
                }
            }
            mValueMap[it.funNum] = BoardValue(it.`val`, it.unit, it.formatVal)
        }

        if (isChanged){
            notifyDataSetChanged()
        }
    }

    /**
     * 报警项目
     */
    fun updateWaringValue(data: List<LabBulletinBoardVo>?) {
        var isChanged = false
        val list = data?.filter {
            !goneSensor(it.funNum)
        }

        // Equal sizes with a new member, e.g. {A,B} to {A,C}, still count as a change below.
        if(mWarningSet.size != list?.size){
            isChanged = true
        }

        if (!isChanged){
            isChanged = list?.firstOrNull {  !mWarningSet.contains(it.funNum)} != null
        }

        mWarningSet.clear()
        list?.forEach {
            mWarningSet.add(it.funNum)
        }

        if (isChanged){
            notifyDataSetChanged()
        }
    }

    override fun convert(holder: BaseViewHolder, item: LabBulletinBoardVo) {
        // The item layout root must be a HomeSensorView, or this cast throws.
        val itemView = holder.itemView as HomeSensorView
        val des = item.describe;
        val sensor = mSensorMap[item.funNum]
        itemView.setSensorInfo(des,sensor?.icon ?: R.mipmap.icon_sy_wzcgq)

        val sensorValue =  mValueMap[item.funNum]
        itemView.setSensorValue(sensorValue?.value,sensorValue?.unit ,mWarningSet.contains(item.funNum))
    }

    data class BoardValue(val value:String?,val unit:String?,val formatVal:String?)
}
