/*
 * Base fragment that inflates a view binding supplied by the subclass. It forwards loading
 * dialogs, toasts, network-error display, item decorations and RxJava disposables to a UI
 * delegate. The delegate is created in onCreate and the binding in onCreateView, so initViews runs
 * only after both exist. Disposables added while the view is alive are cleared in onDestroyView.
 */
package com.rc.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.rc.core.ui.common.AbsUIDelegate
import com.rc.core.ui.common.IUIListener
import io.reactivex.disposables.Disposable

abstract class RcBaseFragment<VB: ViewBinding> : Fragment(), IUIListener {
    /**
     * Assigned in onCreate; any IUIListener call before that throws, because the property is
     * lateinit.
     */
    private lateinit var mUIDelegate: AbsUIDelegate

    private lateinit var _viewBinding: VB

    /**
     * Throws until onCreateView has assigned the binding.
     */
    val viewBinding: VB
        get() { return _viewBinding }

    abstract fun initViews(savedInstanceState: Bundle?)
    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    override fun addDisposable(disposable: Disposable) {
        mUIDelegate.addDisposable(disposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUIDelegate = AbsUIDelegate.create()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _viewBinding = createViewBinding(inflater, container)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(savedInstanceState)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return mUIDelegate.createItemDecoration(context)
    }

    /**
     * 显示Loading提示框
     *
     * @param message    提示信息
     * @param cancelable 触摸外部是否可以取消
     */
    override fun showLoading(message: String?, cancelable: Boolean) {
        // Does nothing when the fragment has no context, such as after it is detached.
        context?.let { mUIDelegate.showLoading(it, message, cancelable) }
    }

    /**
     * 隐藏Loading提示框
     */
    override fun dismissLoading() {
        mUIDelegate.dismissLoading()
    }

    /**
     * 显示Toast提示框
     */
    override fun showToast(message: String) {
        mUIDelegate.showToast(context, message)
    }

    /**
     * 显示网络异常提示
     *
     * @param throwable 错误信息
     */
    override fun showNetError(throwable: Throwable) {
        mUIDelegate.showNetError(context, throwable)
    }

    override fun onDestroyView() {
        // Runs on every view teardown rather than in onDestroy, so disposables are cleared each
        // time the view is destroyed, while the delegate lives as long as the fragment.
        mUIDelegate.clearDisposable()
        super.onDestroyView()
    }
}
