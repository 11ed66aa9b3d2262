/*
 * Runs a card-based sign-in screen on top of SignInActivity. It starts on a card-reading fragment.
 * When a card value arrives from the serial scanner or from a handler message, it moves on to face
 * matching with that value as the username. dispatchReadCardResult is the single entry for card
 * values and acts only while the card fragment is resumed. callStudentCheckApi chains a sign-in
 * check into callSignInApi, which announces success and finishes the activity once its result
 * dialog closes. The serial helper follows the activity's resume and pause, and pending handler
 * messages are cleared on destroy.
 */
package com.ralvefen.laboratory.ui.sign

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.KeyEvent
import androidx.viewbinding.ViewBinding
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.event.OnlineUserEvent
import com.ralvefen.eboard.iflytek.AudioPlayerManager
import com.ralvefen.eboard.serial.OnSerialScanListener
import com.ralvefen.eboard.serial.SerialPortHelper
import com.ralvefen.eboard.ui.auth.fragment.CardAuthFragment
import com.ralvefen.eboard.ui.dialog.CheckResultDialog
import com.ralvefen.eboard.ui.dialog.ResultEnum
import com.ralvefen.eboard.ui.dialog.SafetyCheckResultDialog
import com.ralvefen.eboard.ui.sign.SignInActivity
import com.ralvefen.eboard.ui.sign.SignInFragmentCallback
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.httpcore.client.ApiRepository
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import org.greenrobot.eventbus.EventBus

class ExSignInActivity : SignInActivity(), SignInFragmentCallback {

    /**
     * Created lazily on first use; every scan result, whatever its type, is routed to
     * dispatchReadCardResult.
     */
    private val mSerialPortHelper by lazy {
        SerialPortHelper(this, listener = object : OnSerialScanListener {
            override fun onServiceConnected() {
                super.onServiceConnected()
            }

            override fun dispatchScanEvent(type: OnSerialScanListener.ScanType, content: String) {
                dispatchReadCardResult(content)
            }
        })
    }

    private val weakHandler: WeakReferenceHandler by lazy {
        WeakReferenceHandler(this)
    }

    /**
     * Holds the activity weakly so queued messages do not keep a destroyed activity alive; any
     * message dispatches the same fixed content string as a card read.
     */
    class WeakReferenceHandler(context: ExSignInActivity) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<ExSignInActivity> = WeakReference(context)

        override fun handleMessage(msg: Message) {
            val activity = mRef.get()
            activity?.dispatchReadCardResult("303435393131343939350D0A")
        }
    }

    private fun callStudentCheckApi(username: String) {
        val labConfig = LabApp.sLabConfig
        // Without lab config no check can be made, so the app is restarted and the request
        // skipped.
        if (labConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        showLoading("查询中...")
        val disposable = ApiRepository.signInCheck(false, labConfig.labId, username).subscribe(Consumer {
            // On a passing check the loading dialog stays up until callSignInApi's request
            // finishes; a failing check shows a non-cancelable failure dialog.
            if (it.state) {
                callSignInApi(it.code)
            } else {
                dismissLoading()
                val checkResultDialog = CheckResultDialog()
                checkResultDialog.setSuccess(false)
                checkResultDialog.setCancelable(false)
                setFinishOnTouchOutside(false)
                checkResultDialog.show(supportFragmentManager, CheckResultDialog::class.java.simpleName)
            }
        }, Consumer {
            dismissLoading()
            it.printStackTrace()
            showNetError(it)
        })
        addDisposable(disposable)
    }

    private fun callSignInApi(code: String) {
        val disposable = ApiRepository.jumpFaceSignIn(code).subscribe(Consumer {
            dismissLoading()
            // A false result only dismisses loading and shows nothing.
            if (it) {
                EventBus.getDefault().post(OnlineUserEvent())
                AudioPlayerManager.speakVoice(R.raw.audio_success_sign)
                val resultDialog = SafetyCheckResultDialog(
                    this,
                    resultEnum = ResultEnum.SUCCESS,
                    message = "签到成功",
                    showTimes = 3000
                )
                resultDialog.setCancelable(false)
                resultDialog.setCanceledOnTouchOutside(false)
                // The user cannot cancel the dialog, so its own dismissal is what closes the
                // sign-in screen.
                resultDialog.setOnDismissListener {
                    finish()
                }
                resultDialog.show()
            }
        }, Consumer {
            dismissLoading()
            it.printStackTrace()
            showNetError(it)
        })
        addDisposable(disposable)
    }

    private fun cardAuthIsTopFragment(): Boolean {
        // The tag must match the one used in showDefaultFragment; once switchFragment replaces
        // that fragment the lookup returns null and card reads are ignored.
        val fragment = supportFragmentManager.findFragmentByTag("CardAuthFragment") ?: return false
        return fragment.isResumed
    }

    internal fun dispatchReadCardResult(username: String) {
        if (!cardAuthIsTopFragment()) {
            return
        }
        val fragment = supportFragmentManager.findFragmentByTag(SignInFaceMatchingFragment::class.java.simpleName)
        // Reuses a face-matching fragment already tagged with its class name, otherwise creates
        // one, and hands it the card value as the username argument.
        val faceMatchingFragment = fragment as? SignInFaceMatchingFragment ?: SignInFaceMatchingFragment()

        val bundle = Bundle()
        bundle.putString("username", username)
        faceMatchingFragment.arguments = bundle

        switchFragment(faceMatchingFragment)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // Every key event is offered to the serial helper first; its result is ignored so normal
        // dispatch still runs.
        mSerialPortHelper.dispatchKeyEvent(event)
        return super.dispatchKeyEvent(event)
    }

    override fun enabledLogoutCountDown(): Boolean {
        return false
    }

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        // This screen shows an unsigned title bar with no notice and no home button.
        viewBinding.titleBar.setSigned(false)
        viewBinding.titleBar.setShowNotice(false)
        viewBinding.navView.setShowHome(false)
    }


    override fun onDestroy() {
        // Drops pending messages so none reach dispatchReadCardResult after destruction.
        weakHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun onPause() {
        mSerialPortHelper.onPause()
        super.onPause()
    }

    override fun onResume() {
        mSerialPortHelper.onResume()
        super.onResume()
    }


    override fun showDefaultFragment() {
        // Adds rather than replaces, under the tag cardAuthIsTopFragment looks up;
        // commitAllowingStateLoss lets the commit proceed even after state has been saved.
        supportFragmentManager.beginTransaction()
            .add(com.rc.core.R.id.container, CardAuthFragment.newInstance(), "CardAuthFragment")
            .commitAllowingStateLoss()
    }

    override fun switchFragment(fragment: RcBaseFragment<out ViewBinding>) {
        // Tags each fragment with its simple class name, which is how dispatchReadCardResult finds
        // an existing SignInFaceMatchingFragment.
        supportFragmentManager.beginTransaction()
            .replace(com.rc.core.R.id.container, fragment, fragment::class.java.simpleName)
            .commitAllowingStateLoss()
    }
}
