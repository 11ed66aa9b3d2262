/*
 * Binds SafeClassify items into a list with two row layouts, chosen by each item's classifyType: 1
 * gives a text row and 2 gives an image row. convert dispatches on the holder's view type to one
 * of two binders. Both binders set the header title and a background colour parsed from
 * showColour, then clear and rebuild a container from classifyList. Text rows get TextViews styled
 * by the theme passed to the constructor. Image rows get ImageViews loaded by Glide and placed in
 * a FlowLayout.
 */
package com.ralvefen.eboard.ui.home

import android.graphics.Color
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.view.ContextThemeWrapper

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseDelegateMultiAdapter
import com.chad.library.adapter.base.delegate.BaseMultiTypeDelegate
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralvefen.eboard.R
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.vo.response.SafeClassify
import com.rc.view.flowlayout.FlowLayout

class SubSafeAdapter(private val themeResId: Int) :
    BaseDelegateMultiAdapter<SafeClassify, BaseViewHolder>() {

    init {
        // The view type is taken straight from the item's classifyType, and only the values 1 and
        // 2 have layouts registered below.
        setMultiTypeDelegate(object : BaseMultiTypeDelegate<SafeClassify>() {
            override fun getItemType(data: List<SafeClassify>, position: Int): Int =
                data[position].classifyType
        })
        // The non-null assertion holds because the delegate was set on the line above.
        getMultiTypeDelegate()!!
            .addItemType(TYPE_TEXT, R.layout.item_sub_safe_text)
            .addItemType(TYPE_IMAGE, R.layout.item_sub_safe_image)
    }

    companion object {
        const val TYPE_TEXT = 1
        const val TYPE_IMAGE = 2
    }

    private fun convertTypeText(holder: BaseViewHolder, item: SafeClassify) {
        val header = holder.getView<TextView>(R.id.header)
        header.text = item.classifyName
        header.setBackgroundColor(generateHeaderBackground(item.showColour))

        val hazardCategory = holder.getView<LinearLayout>(R.id.hazardCategory)
        // Holders are recycled, so the children left from a previously bound item must be removed
        // before new ones are added.
        hazardCategory.removeAllViews()
        item.classifyList?.forEach {
            // Wrapping the context in themeResId lets each entry pick up its styling from that
            // theme rather than the adapter's context.
            val underline = TextView(ContextThemeWrapper(context, themeResId))
            underline.text = it
            hazardCategory.addView(underline)
        }
    }

    private fun convertTypeImage(holder: BaseViewHolder, item: SafeClassify) {
        val header = holder.getView<TextView>(R.id.header)
        header.text = item.classifyName
        header.setBackgroundColor(generateHeaderBackground(item.showColour))

        val outfire = holder.getView<FlowLayout>(R.id.outfire)
        // Clearing first stops signs from a recycled row from piling up beside the new ones.
        outfire.removeAllViews()
        item.classifyList?.forEach {

            // The height is fixed by the dimension resource and the width wraps the image.
            val size = context.resources.getDimensionPixelSize(R.dimen.safe_sign_height)
            val layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size)
            // A 4dp margin on every side leaves 8dp between neighbouring signs.
            val margin = DeviceUtils.dip2px(context, 4F)
            layoutParams.setMargins(margin, margin, margin, margin)

            val sign = ImageView(context)
            sign.scaleType = ImageView.ScaleType.FIT_START

            // Each string in classifyList is handed to Glide as the image source.
            Glide.with(context)
                .load(it)
                .into(sign)
            outfire.addView(sign, layoutParams)
        }
    }

    /**
     * Any parse failure falls back to a fixed green. For example, "#FF0000" gives opaque red,
     * while "abc" throws and gets the default.
     */
    private fun generateHeaderBackground(color: String): Int {
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.parseColor("#15CA48")
        }
    }

    override fun convert(holder: BaseViewHolder, item: SafeClassify) {
        // A holder whose type is neither constant is left unbound.
        when (holder.itemViewType) {
            TYPE_TEXT -> convertTypeText(holder, item)
            TYPE_IMAGE -> convertTypeImage(holder, item)
        }
    }
}
