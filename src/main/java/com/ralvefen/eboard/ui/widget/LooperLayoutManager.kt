/*
 * Lays out RecyclerView children in an endless ring along one axis, so scrolling past the last
 * item continues with position 0 and scrolling before the first continues with the last.
 * onLayoutChildren stacks items from position 0 until the parent is filled. Each scroll call asks
 * fillVertical or fillHorizontal to attach at most one wrapped-around neighbour at the leading
 * edge, then shifts all children by the scroll amount, then recycles children that have left the
 * parent. Fill and recycle rely on child index 0 being the first shown item and the last index the
 * last, which holds because leading views are added at index 0.
 */
package com.ralvefen.eboard.ui.widget

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.rc.core.log.RcLog

//循环列表摇摆方向，0为横向，1为竖向
class LooperLayoutManager @JvmOverloads constructor(
    private val orientation: Int = RecyclerView.VERTICAL
) : RecyclerView.LayoutManager() {

    companion object {
        const val TAG = "LooperLayoutManager"
    }

    /**
     * Only the axis chosen in the constructor scrolls, so RecyclerView sends drag and fling deltas
     * to just one of the scroll methods.
     */
    override fun canScrollHorizontally(): Boolean {
        return orientation == RecyclerView.HORIZONTAL
    }

    override fun canScrollVertically(): Boolean {
        return orientation == RecyclerView.VERTICAL
    }

    /**
     * Lets RecyclerView run layout during measuring, so a wrap_content parent gets its size from
     * the laid-out children.
     */
    override fun isAutoMeasureEnabled(): Boolean {
        return true
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Rebuilds the children from position 0 on every real layout pass, so any scroll offset is
     * lost. Items are stacked end to end from coordinate 0, and the loop stops after the first
     * item that crosses the far edge: with a 500 px tall parent and 120 px items, positions 0 to 4
     * are placed (ending at 600) and then it breaks.
     */
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        if (itemCount <= 0) {
            return
        }
        // Returning here skips the pre-layout pass, so no predictive item animations get laid out.
        if (state.isPreLayout) {
            return
        }
        // Existing children go to scrap, so getViewForPosition can reuse them instead of creating
        // new ones.
        detachAndScrapAttachedViews(recycler)
        var currentLength = 0
        for (i in 0 until itemCount) {
            val itemView = recycler.getViewForPosition(i)
            addView(itemView)
            measureChildWithMargins(itemView, 0, 0)
            var w = getDecoratedMeasuredWidth(itemView)
            var h = getDecoratedMeasuredHeight(itemView)
            if (orientation == RecyclerView.VERTICAL) {
                layoutDecorated(itemView, 0, currentLength, w, currentLength + h)
            } else {
                layoutDecorated(itemView, currentLength, 0, currentLength + w, h)
            }
            currentLength += if (orientation == RecyclerView.VERTICAL) h else w
            if (if (orientation == RecyclerView.VERTICAL) currentLength > height else currentLength > width) {
                break
            }
        }
    }

    /**
     * The return value is the distance consumed, and 0 stops the scroll or fling. Filling comes
     * before the offset so that a new edge view moves with the rest, and recycling comes after so
     * that views are judged at their final positions.
     */
    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (orientation == RecyclerView.HORIZONTAL) {
            return 0
        }
        val filledHeight = fillVertical(dy, recycler, state)
        if (filledHeight == 0) {
            return 0
        }
        // Children move opposite to the delta: a positive dy moves the content up.
        offsetChildrenVertical(filledHeight * -1)
        recyclerVerticalHideView(dy, recycler, state)
        return filledHeight
    }

    /**
     * Same sequence as scrollVerticallyBy, on the x axis.
     */
    override fun scrollHorizontallyBy(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (orientation == RecyclerView.VERTICAL) {
            return 0
        }
        val filledWidth = fillHorizontal(dx, recycler, state)
        if (filledWidth == 0) {
            return 0
        }
        offsetChildrenHorizontal(filledWidth * -1)
        recyclerHorizontalHideView(dx, recycler, state)
        return filledWidth
    }

    /**
     * Adds at most one view per call, at the edge the content is moving toward. It returns 0 only
     * when there are no children, and otherwise returns dy whether or not a view was added; dy of
     * 0 takes the upward branch.
     */
    private fun fillVertical(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (dy > 0) {
            var lastView = getChildAt(childCount - 1) ?: return 0
            var layoutPos = getPosition(lastView)
            if (lastView.bottom < height) {
                var scrap: View
                // Wraps around: after the last adapter position comes position 0, so with 5 items
                // and position 4 shown last, position 0 is placed below it.
                if (layoutPos == itemCount - 1) {
                    scrap = recycler.getViewForPosition(0)
                } else {
                    scrap = recycler.getViewForPosition(layoutPos + 1)
                }
                addView(scrap)
                measureChildWithMargins(scrap, 0, 0)
                var w = getDecoratedMeasuredWidth(scrap)
                var h = getDecoratedMeasuredHeight(scrap)
                // x is the decorated height minus the view's own measured height: a decorated
                // height of 130 and a measured height of 120 give x = 10, so the view spans
                // lastView.bottom + 10 to lastView.bottom + 140.
                val x = h - scrap.measuredHeight
                layoutDecorated(scrap, 0, lastView.bottom + x, w, lastView.bottom + h + x);
                return dy
            }
        } else {
            var firstView = getChildAt(0) ?: return 0
            var layoutPos = getPosition(firstView)
            // A top at or below 0 leaves uncovered space above the first child, so the previous
            // item goes directly above it, and position 0 wraps to itemCount - 1.
            if (firstView.top >= 0) {
                var scrap: View
                if (layoutPos == 0) {
                    scrap = recycler.getViewForPosition(itemCount - 1)
                } else {
                    scrap = recycler.getViewForPosition(layoutPos - 1)
                }
                // Index 0 keeps this view as the first child, which the next call reads through
                // getChildAt(0).
                addView(scrap, 0)
                measureChildWithMargins(scrap, 0, 0)
                var w = getDecoratedMeasuredWidth(scrap)
                var h = getDecoratedMeasuredHeight(scrap)
                layoutDecorated(scrap, 0, firstView.top - h, w, firstView.top)
            }
        }
        return dy
    }

    /**
     * Horizontal counterpart of fillVertical, with the same wrap rules and return values, using
     * right and left edges against width.
     */
    private fun fillHorizontal(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        if (dx > 0) {
            var lastView = getChildAt(childCount - 1) ?: return 0
            var layoutPos = getPosition(lastView)
            if (lastView.right < width) {
                var scrap: View
                if (layoutPos == itemCount - 1) {
                    scrap = recycler.getViewForPosition(0)
                } else {
                    scrap = recycler.getViewForPosition(layoutPos + 1)
                }
                addView(scrap)
                measureChildWithMargins(scrap, 0, 0)
                var w = getDecoratedMeasuredWidth(scrap)
                var h = getDecoratedMeasuredHeight(scrap)
                val x = w - scrap.measuredWidth
                layoutDecorated(scrap, lastView.right + x, 0, lastView.right + w + x, h);
                return dx
            }
        } else {
            var firstView = getChildAt(0) ?: return 0
            var layoutPos = getPosition(firstView)
            if (firstView.left >= 0) {
                var scrap: View
                if (layoutPos == 0) {
                    scrap = recycler.getViewForPosition(itemCount - 1)
                } else {
                    scrap = recycler.getViewForPosition(layoutPos - 1)
                }
                addView(scrap, 0)
                measureChildWithMargins(scrap, 0, 0)
                var w = getDecoratedMeasuredWidth(scrap)
                var h = getDecoratedMeasuredHeight(scrap)
                layoutDecorated(scrap, firstView.left - w, 0, firstView.left, h)
            }
        }
        return dx
    }

    /**
     * Checks only the trailing side, after the offset has been applied: for dy > 0 it removes
     * views wholly above the top, and otherwise views wholly below the bottom.
     */
    private fun recyclerVerticalHideView(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val cnt = childCount
        for (i in 0 until cnt) {
            var view = getChildAt(i) ?: continue
            if (dy > 0) {
                //向上滑动，上面的view被回收
                if (view.bottom < 0) {
                    removeAndRecycleView(view, recycler)
                    RcLog.info("$TAG 循环∧∧∧：移除 一个view  childCount=${childCount}")
                }
            } else {
                //向下滑动，高于parentView的底部，立即回收
                if (view.top > height) {
                    removeAndRecycleView(view, recycler)
                    RcLog.info("$TAG 循环∨∨∨: 移除 一个view  childCount=${childCount}")
                }
            }
        }
    }


    /**
     * Horizontal counterpart: for dx > 0 it removes views wholly left of 0, and otherwise views
     * wholly right of width.
     */
    private fun recyclerHorizontalHideView(dx: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        val cnt = childCount
        for (i in 0 until cnt) {
            var view = getChildAt(i) ?: continue
            if (dx > 0) {
                //向左滑动，左边移出的view被回收
                if (view.right < 0) {
                    removeAndRecycleView(view, recycler)
                    RcLog.info("$TAG 循环<<<: 移除 一个view  childCount=${childCount}")
                }
            } else {
                //向右滑动，超出parentView右边的view立即回收
                if (view.left > width) {
                    removeAndRecycleView(view, recycler)
                    RcLog.info("$TAG 循环>>>: 移除 一个view  childCount=${childCount}")
                }
            }
        }
    }

}
