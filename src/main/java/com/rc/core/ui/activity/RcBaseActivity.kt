/*
 * Base activity that runs a fixed startup sequence and routes UI feedback through a delegate.
 * onCreate registers the activity with ActivityCollector, applies ScreenAdapter density and
 * creates the AbsUIDelegate. It then sets immersive mode, inflates the subclass's ViewBinding, and
 * calls initViews, initListener and initData in that order. The IUIListener methods forward to the
 * delegate, and all but createItemDecoration skip the call once the activity is finishing.
 * onDestroy clears the delegate's disposables and unregisters the activity.
 */
package com.rc.core.ui.activity

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.rc.core.ui.ActivityCollector
import com.rc.core.ui.common.AbsUIDelegate
import com.rc.core.ui.common.IUIListener
import com.rc.core.util.ScreenAdapter
import io.reactivex.disposables.Disposable

abstract class RcBaseActivity<VB : ViewBinding> : AppCompatActivity(), IUIListener {

    /** ViewBinding 相关的变量*/
    private lateinit var _viewBinding: VB
    /**
     * Read-only access to the binding. Reading it before onCreate has run createViewBinding
     * throws, since the backing field is lateinit.
     */
    val viewBinding: VB get() = _viewBinding

    /** UI代里对象*/
    private lateinit var mUIDelegate: AbsUIDelegate

    /**
     * ViewBinding 的初始化
     */
    abstract fun createViewBinding(): VB


    /**
     * 返回状态栏颜色（默认白色）
     */
    @ColorInt
    open fun statusBarColor(): Int {
        return Color.WHITE
    }

    /**
     * 配置沉浸式
     */
    open fun configImmersiveMode() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and above, the layout extends under the status bar and status-bar icons
            // are drawn dark. The bar color from statusBarColor is set on every version this runs
            // on.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        window.statusBarColor = statusBarColor()
    }

    /**
     * 视图初始化之前的操作
     */
    open fun beforeSetContentView() {}

    /**
     * 视图的初始化操作
     */
    open fun initViews(savedInstanceState: Bundle?) {}

    /**
     * 视图监听
     */
    open fun initListener() {}

    /**
     * 页面数据初始化
     */
    open fun initData() {}


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ActivityCollector.addActivity(this)
        ScreenAdapter.setCustomDensity(this)
        // The delegate must exist before any IUIListener call, because every one of those methods
        // uses the lateinit mUIDelegate.
        mUIDelegate = AbsUIDelegate.create()
        configImmersiveMode()
        // beforeSetContentView runs after immersive mode is configured but before the binding is
        // created and set as content.
        beforeSetContentView()
        _viewBinding = createViewBinding()
        setContentView(_viewBinding.root)
        initViews(savedInstanceState)
        initListener()
        initData()
    }


    override fun showNetError(throwable: Throwable) {
        if (!isFinishing) {
            mUIDelegate.showNetError(this, throwable)
        }
    }

    override fun addDisposable(disposable: Disposable) {
        if (!isFinishing) {
            mUIDelegate.addDisposable(disposable)
        }

    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration? {
        return mUIDelegate.createItemDecoration(this)
    }

    override fun showToast(message: String) {
        if (!isFinishing) {
            mUIDelegate.showToast(this, message)
        }
    }

    override fun showLoading(
        message: String?, cancelable: Boolean
    ) {
        if (!isFinishing) {
            mUIDelegate.showLoading(this, message, cancelable)
        }
    }


    override fun dismissLoading() {
        if (!isFinishing) {
            mUIDelegate.dismissLoading()
        }
    }

    override fun onResume() {
        super.onResume()
        // Density is applied again on every resume, not only at creation.
        ScreenAdapter.setCustomDensity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposables are cleared on every destroy, a normal finish or a configuration change, so
        // no result reaches the destroyed views.
        mUIDelegate.clearDisposable()
        ActivityCollector.removeActivity(this)
    }


}
