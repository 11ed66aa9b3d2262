/*
 * Binds each hazard book to a single TextView row showing its code and name. It highlights the row
 * whose id equals selectedItemId. The caller must notify the adapter after changing the selection.
 */
package com.ralvefen.eboard.ui.msds

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.HazardBook

class InstructionAdapter : BaseQuickAdapter<HazardBook, BaseViewHolder>(R.layout.item_instruction) {

    /**
     * Starts as null, so a row whose id is null counts as selected.
     */
    var selectedItemId: String? = null

    override fun convert(holder: BaseViewHolder, item: HazardBook) {
        (holder.itemView as TextView).also { view ->
            val text = StringBuilder(item.code ?: "").append(' ').append(item.name ?: "").toString()
            view.text = text
            view.setBackgroundResource(if (selectedItemId == item.id) R.drawable.bg_item_checked else R.drawable.bg_item_normal)
        }
    }
}
