/*
 * Shows a sensor board from LabBulletinBoardVo rows and leaves out the fire sensor in every entry
 * point. The rows come from setNewInstance. Later readings go into mValueMap and warning states
 * into mWarningSet, both keyed by funNum, and convert reads from them. Each update method calls
 * notifyDataSetChanged only when what it tracks has changed.
 */
package com.ralvefen.eboard.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.SensorEnum
import com.ralvefen.eboard.mqtt.entity.BulletinBoardEntity
import com.ralvefen.eboard.ui.widget.ItemBoardView
import com.rc.httpcore.vo.response.LabBulletinBoardVo

class HomeBoardAdapter : BaseQuickAdapter<LabBulletinBoardVo, BaseViewHolder>(R.layout.item_home_board) {

    private val mValueMap = HashMap<String, BoardValue>()
    private val mWarningSet = HashSet<String>()

    /**
     * Looks up icons by funNum, and a funNum with no enum entry falls back to the default icon in
     * convert.
     */
    private val mSensorMap: HashMap<String, SensorEnum> = HashMap<String, SensorEnum>().apply {
        SensorEnum.values().forEach { sensor ->
            this[sensor.funNum] = sensor
        }
    }

    // 火警传感器不在看板中显示
    private fun goneSensor(funNum: String?): Boolean {
        return SensorEnum.FIRE.funNum == funNum
    }

    /**
     * Seeds mValueMap from the new rows, while a null list leaves the old values in place and
     * passes null on.
     */
    override fun setNewInstance(list: MutableList<LabBulletinBoardVo>?) {
        val filterList = list?.let {
            ArrayList<LabBulletinBoardVo>().apply {
                list.forEach {
                    if (!goneSensor(it.funNum)) add(it)
                }
            }
        }

        filterList?.let { fl ->
            mValueMap.clear()
            fl.forEach {
                mValueMap[it.funNum] = BoardValue(it.`val`, it.unit, it.formatVal)
            }
        }

        super.setNewInstance(filterList?.toMutableList())
    }

    fun updateSensorValue(data: BulletinBoardEntity.Data?) {
        val filterList = data?.functionStatuses?.let {
            ArrayList<LabBulletinBoardVo>().apply {
                data.functionStatuses.forEach {
                    if (!goneSensor(it.funNum)) add(it)
                }
            }
        }

        // A null list always counts as changed, because null never equals an Int size. Otherwise a
        // row triggers a refresh when its value or unit differs, and a change in formatVal alone
        // does not.
        var needRefresh = mValueMap.size != filterList?.size

        filterList?.forEach { item ->
            val v = mValueMap[item.funNum]
            if (!needRefresh) needRefresh = v?.value != item.`val` || v?.unit != item.unit
            // Entries are overwritten but never removed, so values for funNums missing from this
            // update stay shown.
            mValueMap[item.funNum] = BoardValue(item.`val`, item.unit, item.formatVal)
        }

        if (needRefresh) {
            notifyDataSetChanged()
        }
    }

    fun updateWaringValue(data: List<LabBulletinBoardVo>?) {
        val filterList = data?.let {
            ArrayList<LabBulletinBoardVo>().apply {
                data.forEach {
                    if (!goneSensor(it.funNum)) add(it)
                }
            }
        }

        // For example, with warnings {A, B} and a new list [B, C], the sizes match but C is new,
        // so the board redraws.
        var needRefresh = mWarningSet.size != filterList?.size
        if (!needRefresh) {
            needRefresh = filterList?.find {
                !mWarningSet.contains(it.funNum)
            } != null
        }

        mWarningSet.clear()
        filterList?.forEach { mWarningSet.add(it.funNum) }

        if (needRefresh) notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: LabBulletinBoardVo) {
        // The row layout's root must be an ItemBoardView, or this cast throws.
        val view = holder.itemView as ItemBoardView
        view.setSensorInfo(item.describe, mSensorMap[item.funNum]?.icon ?: R.mipmap.icon_sy_wzcgq)

        val v = mValueMap[item.funNum]

        view.setSensorValue(
            v?.value,
            v?.unit,
            mWarningSet.contains(item.funNum)
        )
    }

    data class BoardValue(
        val value: String?,
        val unit: String?,
        val formatVal: String?
    )

}
