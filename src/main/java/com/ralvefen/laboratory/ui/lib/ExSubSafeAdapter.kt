/*
 * Renders a laboratory's sub-safety sections as a multi-type list, where each ExSubSafeData's type
 * picks a text layout or an image layout. Text items get a coloured header chosen by subType and
 * one styled TextView per string. Image items turn each string into a sign icon inside a flow
 * layout. The companion constants are also used by the screen that builds the items, so both sides
 * depend on the same values.
 */
package com.ralvefen.laboratory.ui.lib

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.SafeSignEnum
import com.rc.view.flowlayout.FlowLayout

class ExSubSafeAdapter :
    BaseDelegateMultiAdapter<ExSubSafeData, BaseViewHolder>() {
    init {
        // The view type is the item's own type field, so it must be one of the ids registered with
        // addItemType below, which maps each id to its layout.
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<ExSubSafeData>() {
            override fun getItemType(data: List<ExSubSafeData>, position: Int): Int {
                return data[position].type
            }
        })
        getMultiTypeDelegate()!!.addItemType(TYPE_TEXT, R.layout.item_sub_safe_text)
            .addItemType(TYPE_IMAGE, R.layout.item_sub_safe_image)
    }

    override fun convert(holder: BaseViewHolder, item: ExSubSafeData) {
        // Dispatches on the view type the delegate resolved; any other type binds nothing.
        when (holder.itemViewType) {
            TYPE_TEXT -> {
                convertTypeText(holder, item)
            }

            TYPE_IMAGE -> {
                convertTypeImage(holder, item)
            }
        }
    }

    private fun convertTypeText(holder: BaseViewHolder, item: ExSubSafeData) {
        // A null or unmatched subType leaves the header as the layout defines it, but the item's
        // strings are still added below.
        when (item.subType) {
            SUB_HAZARD -> {
                updateTextHeader(holder, "主要危险类别", R.drawable.shape_rect_round_11_top_solid_133e93)
            }

            SUB_RISK -> {
                updateTextHeader(holder, "风险防控措施", R.drawable.shape_rect_round_11_top_solid_1f8724)
            }

            SUB_OUT_FIRE -> {
                updateTextHeader(holder, "灭火要点", R.drawable.shape_rect_round_11_top_solid_de4848)
            }
        }
        item.data.forEach {
            val textView = TextView(ContextThemeWrapper(context, R.style.SafetyBoardContent))
            textView.text = it
            holder.getView<LinearLayout>(R.id.hazardCategory).addView(textView)
        }
    }

    private fun updateTextHeader(holder: BaseViewHolder, header: String, backgroundRes: Int) {
        holder.setText(R.id.header, header)
        holder.setBackgroundResource(R.id.header, backgroundRes)
    }

    private fun convertTypeImage(holder: BaseViewHolder, item: ExSubSafeData) {
        // Look up sign icons by their id; unknown ids fall back to a default icon
        val codeMaps = HashMap<Any, SafeSignEnum>()
        SafeSignEnum.values().forEach { code ->
            codeMaps[code.id] = code
        }
        item.data.forEach { code ->
            val width = context.resources.getDimensionPixelSize(R.dimen.safe_sign_width)
            val height = context.resources.getDimensionPixelSize(R.dimen.safe_sign_height)
            // Every icon gets the same fixed size from the dimens, and CENTER_INSIDE keeps the
            // image's aspect ratio within that box.
            val params = LinearLayout.LayoutParams(width, height)
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE
            imageView.setImageResource(codeMaps[code]?.icon ?: R.mipmap.ing_sy_jzsb)
            holder.getView<FlowLayout>(R.id.outfire).addView(imageView, params)
        }
    }

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2

        const val SUB_HAZARD = 1
        const val SUB_RISK = 2
        const val SUB_OUT_FIRE = 3
    }
}
