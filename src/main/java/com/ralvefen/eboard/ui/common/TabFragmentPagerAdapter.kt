/*
 * Hands a pager a fixed list of fragments that the caller has already built, one page for each
 * list entry, and resumes only the page that is visible.
 */
package com.ralvefen.eboard.ui.common

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewbinding.ViewBinding
import com.rc.core.ui.fragment.RcBaseFragment

class TabFragmentPagerAdapter(fragmentManager: FragmentManager,
                              private val pageParamArray: List<RcBaseFragment<out ViewBinding>>)
    : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Returns the same stored instance each time it is asked, so getCount, which is the list size,
     * sets how many pages there are.
     */
    override fun getItem(position: Int): RcBaseFragment<out ViewBinding> {
        return pageParamArray[position]
    }

    override fun getCount(): Int = pageParamArray.size

}
