/*
 * Divider decoration that reserves and draws space after every item except the adapter's last one,
 * below it in vertical lists and to its right in horizontal ones.
 */
package com.rc.core.ui.widget.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

/**
 * 与 [DividerItemDecoration] 相同的分割线，但最后一项之后不画
 */
class NoLastLineItemDecoration(context: Context, private val orientation: Int) :
    DividerItemDecoration(context, orientation) {

    /**
     * This field is set only through setDrawable; while it is null, items get no offset and
     * nothing is drawn.
     */
    private var mDivider: Drawable? = null

    override fun setDrawable(drawable: Drawable) {
        super.setDrawable(drawable)
        mDivider = drawable
    }

    private fun isLast(view: View, parent: RecyclerView): Boolean {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter the target is -1, which equals RecyclerView.NO_POSITION, so a view
        // without a position also counts as last.
        return position == (parent.adapter?.itemCount ?: 0) - 1
    }

    /**
     * Replaces the parent's offsets entirely: the divider's intrinsic height or width, or zero for
     * the last item.
     */
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider
        if (divider == null || isLast(view, parent)) {
            outRect.set(0, 0, 0, 0)
        } else if (orientation == VERTICAL) {
            outRect.set(0, 0, 0, divider.intrinsicHeight)
        } else {
            outRect.set(0, 0, divider.intrinsicWidth, 0)
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = mDivider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            if (orientation == VERTICAL) {
                // The divider spans the list's width inside its padding, starting at the child's
                // bottom edge.
                divider.setBounds(parent.paddingLeft, child.bottom, parent.width - parent.paddingRight,
                    child.bottom + divider.intrinsicHeight)
            } else {
                divider.setBounds(child.right, parent.paddingTop, child.right + divider.intrinsicWidth,
                    parent.height - parent.paddingBottom)
            }
            divider.draw(c)
        }
    }
}
