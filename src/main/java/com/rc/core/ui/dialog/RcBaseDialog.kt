/*
 * Base DialogFragment that inflates its content through a ViewBinding from subclasses and routes
 * loading, toast, error and subscription work to an AbsUIDelegate. The delegate is made in
 * onCreate, initWindowConfig runs before the binding is inflated, subclasses set up views in
 * onViewCreated, and the window size is applied on each onResume.
 */
package com.rc.core.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.rc.core.R
import com.rc.core.ui.common.AbsUIDelegate
import com.rc.core.ui.common.IUIListener
import io.reactivex.disposables.Disposable

abstract class RcBaseDialog<VB : ViewBinding> : DialogFragment(), IUIListener {

    private lateinit var _viewBinding: VB

    /**
     * Throws if read before onCreateView has set the lateinit field.
     */
    val viewBinding: VB get() = _viewBinding

    private lateinit var mUIDelegate: AbsUIDelegate

    open fun initWindowConfig() {}

    /**
     * Width fills the parent and height wraps content; assigning attributes back to itself pushes
     * the changed params to the window.
     */
    open fun initDialogSize() {
        dialog?.window?.run {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes = attributes
        }
    }

    abstract fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): VB

    abstract fun initViews(savedInstanceState: Bundle?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initWindowConfig()
        _viewBinding = createViewBinding(inflater, container)
        return _viewBinding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mUIDelegate = AbsUIDelegate.create()
        setStyle(STYLE_NO_TITLE, R.style.LoadingDialog)
    }

    override fun onResume() {
        super.onResume()
        initDialogSize()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(savedInstanceState)
    }

    override fun onDestroyView() {
        // Subscriptions are cleared with the view; the delegate itself stays for the fragment's
        // life.
        mUIDelegate.clearDisposable()
        super.onDestroyView()
    }

    override fun addDisposable(disposable: Disposable) {
        mUIDelegate.addDisposable(disposable)
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return mUIDelegate.createItemDecoration(context)
    }

    override fun dismissLoading() {
        mUIDelegate.dismissLoading()
    }

    override fun showLoading(message: String?, cancelable: Boolean) {
        // Shown only while a fragment manager is attached; the activity is used to build the
        // dialog.
        if (fragmentManager != null) {
            mUIDelegate.showLoading(requireActivity(), message, cancelable)
        }
    }



    override fun showNetError(throwable: Throwable) {
        mUIDelegate.showNetError(context, throwable)
    }

    override fun showToast(message: String) {
        mUIDelegate.showToast(context, message)
    }
}
