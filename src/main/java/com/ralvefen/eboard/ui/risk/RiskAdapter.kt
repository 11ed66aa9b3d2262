/*
 * Binds each hazard as one TextView row reading "code name". The row whose id equals
 * selectedItemId gets the checked background; the activity sets that id and refreshes the rows.
 */
package com.ralvefen.eboard.ui.risk

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.httpcore.vo.response.LabHazardVo

class RiskAdapter() : BaseQuickAdapter<LabHazardVo, BaseViewHolder>(R.layout.item_risk) {

    var selectedItemId: String? = null

    override fun convert(holder: BaseViewHolder, item: LabHazardVo) {
        val view = holder.itemView as TextView
        // A null code or name becomes empty text, so if both are null the row shows a single
        // space.
        view.text = "${item.code ?: ""} ${item.chName ?: ""}"
        view.setBackgroundResource(
            if (selectedItemId == item.id) {
                R.drawable.bg_item_checked
            } else {
                R.drawable.bg_item_normal
            }
        )
    }
}
