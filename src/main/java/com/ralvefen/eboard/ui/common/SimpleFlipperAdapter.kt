/*
 * Supplies one TextView per string in the list, each drawn in a single fixed text color, and
 * reuses recycled views through a ViewHolder stored in the view's tag.
 */
package com.ralvefen.eboard.ui.common

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.ralvefen.eboard.databinding.ItemNoticeFlipperBinding

class SimpleFlipperAdapter(
    /** 0xffffffff */
    private val textColor: Int = Color.WHITE,
    private val data: List<String>?
) : BaseAdapter() {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: TextView
        val holder: ViewHolder
        if (convertView == null) {
            // parent must be non-null whenever a new view is inflated; the binding root serves as
            // the TextView.
            val itemNoticeBinding = ItemNoticeFlipperBinding.inflate(LayoutInflater.from(parent!!.context))
            view = itemNoticeBinding.root
            holder = ViewHolder(view)
            view.tag = holder
        } else {
            view = convertView as TextView
            holder = view.tag as ViewHolder
        }
        // Color and text are set on every call, since a recycled view may carry another position's
        // content.
        holder.textView.setTextColor(textColor)
        holder.textView.text = getItem(position)
        return view
    }

    override fun getCount(): Int {
        // A null list counts as empty.
        return data?.size ?: 0
    }

    override fun getItem(position: Int): String? {
        return data?.get(position)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    class ViewHolder(val textView: TextView)
}
