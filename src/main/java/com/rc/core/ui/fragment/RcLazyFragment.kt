/*
 * Calls onLoadData on every onResume unless loadDateCompleted returns true; with the default
 * false, loading repeats on each resume.
 */
package com.rc.core.ui.fragment

import androidx.viewbinding.ViewBinding

/**
 * 懒加载Fragment
 * 只有当Fragment对用户可见时才加载数据
 */
abstract class RcLazyFragment<VB: ViewBinding> : RcBaseFragment<VB>() {

    override fun onResume() {
        super.onResume()
        lazyLoad()
    }

    private fun lazyLoad() {
        if (!loadDateCompleted()) {
            onLoadData()
        }
    }

    /**
     * 判断数据是否加载完毕
     */
    open fun loadDateCompleted(): Boolean {
        return false
    }

    /**
     * 懒加载方法
     */
    abstract fun onLoadData()
}
