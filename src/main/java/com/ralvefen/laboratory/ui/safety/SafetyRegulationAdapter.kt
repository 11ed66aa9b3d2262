/*
 * Binds each SafeBook to one item_safety_regulation row that shows only its name, and mixes in
 * LoadMoreModule so a list using it can page in more items.
 */
package com.ralvefen.laboratory.ui.safety

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.SafeBook

class SafetyRegulationAdapter : BaseQuickAdapter<SafeBook, BaseViewHolder>(R.layout.item_safety_regulation), LoadMoreModule {


    override fun convert(holder: BaseViewHolder, item: SafeBook) {
        // The id comes from the com.rc.core R class, so the row layout must hold a view with that
        // id.
        holder.setText(com.rc.core.R.id.text, item.name)
    }
}
