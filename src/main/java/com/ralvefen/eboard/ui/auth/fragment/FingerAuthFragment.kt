/*
 * Runs fingerprint verification while the fragment is resumed and hands a matched user to the host
 * activity. In onCreate a FingerHelper is built with a listener and added as a lifecycle observer,
 * then removed in onDestroy. Each onResume starts lazyVerify one second later. Listener callbacks
 * do nothing unless the fragment is resumed. Otherwise loopMatch verifies again, a failure shows a
 * dialog whose button verifies again, and a match is forwarded to OnAuthResultListener if the
 * activity implements it.
 */
package com.ralvefen.eboard.ui.auth.fragment

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup

import com.ralvefen.eboard.databinding.FragmentAuthFingerBinding
import com.ralvefen.eboard.finger.FingerHelper
import com.ralvefen.eboard.finger.OnFingerListener
import com.ralvefen.eboard.ui.auth.AuthType
import com.ralvefen.eboard.ui.auth.OnAuthResultListener
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.httpcore.vo.response.UserFingerVo

class FingerAuthFragment : RcBaseFragment<FragmentAuthFingerBinding>() {

    /**
     * Assigned in onCreate, so no callback, delayed task or dialog button may run before onCreate.
     */
    private lateinit var mFingerHelper: FingerHelper

    override fun initViews(savedInstanceState: Bundle?) {

    }

    /**
     * Every callback checks isResumed first, so a paused fragment neither touches its views nor
     * starts another verify.
     */
    private fun generateFingerHelper() = FingerHelper(object : OnFingerListener {

        override fun loopMatch() {
            if (!isResumed) return
            mFingerHelper.verify()
        }

        override fun onMatchFailure(message: String) {
            if (!isResumed) return
            showMatchErrDialog(message)
        }

        // Returns false in both paths, whether or not the host was notified.
        override fun onMatchSuccess(userVo: UserFingerVo): Boolean {
            if (!isResumed) return false
            (requireActivity() as? OnAuthResultListener)?.onAuthSuccess(AuthType.FINGER, userVo)
            return false
        }

        override fun showToast(message: String) {
            if (!isResumed) return
            this@FingerAuthFragment.showToast(message)
            if ("设备忙" == message) { //设备忙时自动重试
                // The retry is posted on tipImage, so it runs 1000 ms later on the view's thread.
                // It checks isResumed again because the fragment may pause during the wait.
                viewBinding.tipImage.postDelayed({
                    if (!isResumed) return@postDelayed
                    mFingerHelper.verify()
                }, 1000)
            }
        }
    })

    private fun showMatchErrDialog(message: String) {
        // The dialog cannot be cancelled, so the only way to close it is the button, which starts
        // another verify.
        AlertDialog.Builder(requireActivity())
            .setTitle("提示")
            .setMessage(message)
            .setCancelable(false).setPositiveButton("重新验证") { di, i ->
                mFingerHelper.verify()
            }
            .show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFingerHelper = generateFingerHelper()
        lifecycle.addObserver(mFingerHelper)
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycle.removeObserver(mFingerHelper)
    }

    override fun onResume() {
        super.onResume()
        // The lazyVerify call is delayed one second and posted through tipImage on every resume,
        // including a return from the background.
        viewBinding.tipImage.postDelayed({
            mFingerHelper.lazyVerify()
        }, 1000)
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAuthFingerBinding {
        return FragmentAuthFingerBinding.inflate(inflater, container, false)
    }

    companion object {
        const val TAG = "FingerAuthFragment"
        fun newInstance(): FingerAuthFragment {
            val fragment = FingerAuthFragment()
            return fragment
        }
    }
}
