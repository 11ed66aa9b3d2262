/*
 * Shows a list of strings with a check mark whose state is kept per adapter position.
 * updateCheckStatus flips that flag and redraws the row, convert reads it, and selectedSize counts
 * the positions that are currently true.
 */
package com.ralvefen.eboard.ui.leave

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R

class CheckItemAdapter(datas: List<String>?) : BaseQuickAdapter<String, BaseViewHolder>(
    R.layout.item_check_item,
    datas?.toMutableList()
) {

    private val mSelectedStatusMap by lazy { linkedMapOf<Int, Boolean>() }

    fun selectedSize(): Int {
        return mSelectedStatusMap.values.filter { it }.size
    }

    fun updateCheckStatus(position: Int) {
        // A position never toggled reads as false, so the first call sets it true. A second call
        // stores false rather than removing the key.
        mSelectedStatusMap[position] = !(mSelectedStatusMap[position] ?: false)
        notifyItemChanged(position)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.check_content, item)
            .setVisible(R.id.check_selected, mSelectedStatusMap[holder.adapterPosition] ?: false)
    }
}
