/*
 * Binds each CheckMachineVo.Detail to an item_check_machine_msg row, showing its three text fields
 * beside a 1-based row number, so the first row shows 1.
 */
package com.ralvefen.eboard.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.CheckMachineVo

class CheckMachineMsgAdapter :
    BaseQuickAdapter<CheckMachineVo.Detail, BaseViewHolder>(R.layout.item_check_machine_msg) {
    override fun convert(holder: BaseViewHolder, item: CheckMachineVo.Detail) {
        holder.setText(R.id.number, "${holder.adapterPosition + 1}")
            .setText(R.id.yhMs, item.yhMs)
            .setText(R.id.optionCode, item.optionCode)
            .setText(R.id.zgjzTime, item.zgjzTime)
    }
}
