/*
 * Declares the loading, toast, network-error, subscription and list-divider operations that a
 * screen hands off to a delegate; create supplies the concrete UIDelegateImpl.
 */
package com.rc.core.ui.common

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import io.reactivex.disposables.Disposable

/**
 * 界面代理：[IUIListener] 的能力由它替 Activity、Fragment、Dialog 实现
 */
abstract class AbsUIDelegate {

    abstract fun showLoading(context: Context, message: String?, cancelable: Boolean)

    abstract fun dismissLoading()

    abstract fun addDisposable(disposable: Disposable)

    /**
     * This member has no matching member in IUIListener.
     */
    abstract fun clearDisposable()

    abstract fun createItemDecoration(context: Context?): RecyclerView.ItemDecoration?

    abstract fun showToast(context: Context?, message: String)

    abstract fun showNetError(context: Context?, throwable: Throwable)

    companion object {
        // Each call returns a new UIDelegateImpl instance.
        fun create(): AbsUIDelegate = UIDelegateImpl()
    }
}
