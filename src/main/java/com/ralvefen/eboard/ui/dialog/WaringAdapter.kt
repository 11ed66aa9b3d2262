/*
 * Binds a list of LabBulletinBoardVo items to item_waring cells; BaseQuickAdapter inflates each
 * cell and calls convert whenever a cell is bound.
 */
package com.ralvefen.eboard.ui.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.LabBulletinBoardVo

/**
 * 告警信息 (the grid of WaringDialog), one formatted warning per cell.
 */
class WaringAdapter : BaseQuickAdapter<LabBulletinBoardVo, BaseViewHolder>(R.layout.item_waring) {

    override fun convert(holder: BaseViewHolder, item: LabBulletinBoardVo) {
        // The cell shows only the string formatWaring builds, so the text's format is set in
        // LabBulletinBoardVo, not here.
        holder.setText(R.id.content, item.formatWaring())
    }
}
