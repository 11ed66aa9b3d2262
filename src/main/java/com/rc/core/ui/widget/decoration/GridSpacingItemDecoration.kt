/*
 * Item decoration that spaces a grid of spanCount columns and can draw a line along each cell's
 * right and bottom edges; getItemOffsets sets the gaps, and onDraw draws lines once setDrawable
 * has been called.
 */
package com.rc.core.ui.widget.decoration

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 网格列表的间距：[spacing] 为列间距，[lineSpacing] 为行间距，[includeEdge] 时四周也留边；
 * 设置了 drawable 时在每格的右侧和下方画出网格线
 */
class GridSpacingItemDecoration(
    private val spanCount: Int,
    private val spacing: Int,
    private val lineSpacing: Int,
    private val includeEdge: Boolean
) : RecyclerView.ItemDecoration() {

    private var mDrawable: Drawable? = null

    fun setDrawable(drawable: Drawable) {
        mDrawable = drawable
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position < 0) return
        // Assumes each item fills exactly one span, so its column is position modulo spanCount.
        val column = position % spanCount
        if (includeEdge) {
            // The edges are split so every column gets the same total inset: with spanCount 3 and
            // spacing 30, columns get left/right 30/10, 20/20 and 10/30, and each inner gap sums
            // to 30.
            outRect.left = spacing - column * spacing / spanCount
            outRect.right = (column + 1) * spacing / spanCount
            if (position < spanCount) outRect.top = lineSpacing
            outRect.bottom = lineSpacing
        } else {
            // Without edges, the same numbers give 0/20, 10/10 and 20/0: the outer sides get
            // nothing, and each inner gap still totals 30.
            outRect.left = column * spacing / spanCount
            outRect.right = spacing - (column + 1) * spacing / spanCount
            if (position >= spanCount) outRect.top = lineSpacing
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val drawable = mDrawable ?: return
        // A drawable with no intrinsic size (reported as -1) still draws a 1px line.
        val width = drawable.intrinsicWidth.coerceAtLeast(1)
        val height = drawable.intrinsicHeight.coerceAtLeast(1)
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            drawable.setBounds(child.right, child.top, child.right + width, child.bottom + height)
            drawable.draw(c)
            drawable.setBounds(child.left, child.bottom, child.right + width, child.bottom + height)
            drawable.draw(c)
        }
    }
}
