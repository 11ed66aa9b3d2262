/*
 * Contract for shared screen feedback and subscription bookkeeping; unlike AbsUIDelegate's
 * matching methods, these take no Context.
 */
package com.rc.core.ui.common

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable

/**
 * 界面通用的交互能力（加载框、提示、网络错误、订阅管理、列表分割线）
 */
interface IUIListener {

    fun showLoading(message: String? = null, cancelable: Boolean = true)

    fun dismissLoading()

    fun showToast(message: String)

    fun showNetError(throwable: Throwable)

    fun addDisposable(disposable: Disposable)

    fun createItemDecoration(): RecyclerView.ItemDecoration?
}
