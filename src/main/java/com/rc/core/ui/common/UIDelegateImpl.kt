/*
 * Helper that screens hand UI chores to: it keeps one loading dialog, gathers RxJava subscriptions
 * so they can be cleared together, builds a list divider and turns network failures into short
 * toasts. The dialog and the subscription container are made lazily and set back to null when
 * dismissed or cleared, so the next use starts fresh.
 */
package com.rc.core.ui.common

import android.content.Context
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.rc.core.R
import com.rc.core.ui.dialog.LoadingDialog
import com.rc.core.ui.widget.decoration.NoLastLineItemDecoration
import com.rc.httpcore.exception.NetException
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * [AbsUIDelegate] 的默认实现
 */
class UIDelegateImpl : AbsUIDelegate() {

    /**
     * 用于管理所有没完成的 [Disposable]，防止在界面销毁后出现内存泄漏
     */
    private var mCompositeDisposable: CompositeDisposable? = null

    private var mPdLoading: LoadingDialog? = null

    /**
     * 加载中弹窗
     */
    override fun showLoading(context: Context, message: String?, cancelable: Boolean) {
        // Built only on the first call; later calls reuse this dialog with its first context and
        // only update the message and cancelable flag.
        if (mPdLoading == null) mPdLoading = LoadingDialog(context, message)
        mPdLoading?.run {
            setMessage(message)
            setCancelable(cancelable)
            show()
        }
    }

    /**
     * 关闭加载中弹窗
     */
    override fun dismissLoading() {
        mPdLoading?.dismiss()
        // Dropping the reference makes the next showLoading build a new dialog.
        mPdLoading = null
    }

    override fun addDisposable(disposable: Disposable) {
        // Made on demand, so adding after clearDisposable starts a new container.
        mCompositeDisposable = mCompositeDisposable ?: CompositeDisposable()
        if (!mCompositeDisposable!!.isDisposed) {
            mCompositeDisposable!!.add(disposable)
        }
    }

    override fun clearDisposable() {
        // clear disposes each held subscription.
        mCompositeDisposable?.clear()
        mCompositeDisposable = null
    }

    /**
     * 创建 RecyclerView 的 item 间的分割线
     */
    override fun createItemDecoration(context: Context?): RecyclerView.ItemDecoration? {
        // A null context gives no decoration.
        return context?.let {
            val dividerItemDecoration = NoLastLineItemDecoration(context, DividerItemDecoration.VERTICAL)
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(it, R.drawable.shape_item_divider)!!)
            dividerItemDecoration
        }
    }

    override fun showToast(context: Context?, message: String) {
        context?.let { Toast.makeText(context, message, Toast.LENGTH_SHORT).show() }
    }

    override fun showNetError(context: Context?, throwable: Throwable) {
        val message = when (throwable) {
            is NetException -> {
                // An empty message is replaced by a generic failure text with the error code in
                // parentheses.
                if (throwable.message.isNullOrEmpty()) "接口请求失败(" + throwable.code + ")" else throwable.message!!
            }
            is SocketTimeoutException -> "请求超时，请稍后重试"
            is ConnectException -> "无法连接服务器，请检查网络"
            is HttpException -> "服务器繁忙，请稍后重试"
            else -> null
        }
        message?.let { showToast(context, message) }
    }
}
