/*
 * Binds each LotDeviceVo into a LotControllerView row. Power devices get their own icon, and the
 * switch state comes from the state code. Toggles are reported to an optional listener together
 * with the row position.
 */
package com.ralvefen.eboard.ui.things

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.ralvefen.eboard.ui.widget.LotControllerView
import com.rc.httpcore.vo.response.LotDeviceVo
import android.view.View

class LotThingsAdapter(
    private val switchListener: OnItemSwitchListener? = null
) : BaseQuickAdapter<LotDeviceVo, BaseViewHolder>(R.layout.item_lot_things) {

    private fun isPowerLot(lotName: String): Boolean {
        return lotName.contains("电源")
    }

    private fun isSwitchOn(state: LotDeviceVo.State?): Boolean {
        // Only code "3" counts as on; a null state counts as off.
        return state?.code == "3"
    }

    override fun convert(holder: BaseViewHolder, item: LotDeviceVo) {
        val lotView = holder.itemView as LotControllerView

        //是否是电源插座
        val isPower = isPowerLot(item.hardwareName)

        val resId = if (isPower) R.mipmap.icon_dykz else R.mipmap.icon_dspf_fs

        lotView.setLotInfo(item.hardwareName, resId)

        // The second flag is false for power devices.
        lotView.controller(isSwitchOn(item.state), !isPower, item.triggerModes)

        lotView.setSwitchListener { v, isChecked ->
            switchListener?.onItemSwitch(v, isChecked, holder.adapterPosition)
        }

    }

    interface OnItemSwitchListener {

        fun onItemSwitch(v: View, on: Boolean, position: Int)

    }

}
