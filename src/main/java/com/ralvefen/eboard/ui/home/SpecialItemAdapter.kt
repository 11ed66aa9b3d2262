package com.ralvefen.eboard.ui.home

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R

/**
 * 安全标签 checkbox 展示: one special classify entry per cell; the check icon comes from the
 * layout.
 */
class SpecialItemAdapter(data: List<String>?) :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_special_item, data?.toMutableList()) {

    /**
     * toMutableList copies the constructor list (null gives none), so later edits to the caller's
     * list never reach the grid.
     */
    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.value, item)
    }
}
