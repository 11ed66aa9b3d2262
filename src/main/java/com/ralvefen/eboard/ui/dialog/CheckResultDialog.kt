/*
 * Shows in a dialog whether a check passed or failed, then closes itself after five seconds.
 * initViews reads the success flag to choose the text, the colour and the icon, so setSuccess must
 * be called before initViews runs. The flag defaults to false, so a dialog shown without calling
 * setSuccess shows failure. A handler on the main looper sends the dismiss message on resume and
 * removes it on pause.
 */
package com.ralvefen.eboard.ui.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.DialogCheckResultBinding
import com.rc.core.ui.dialog.RcBaseDialog

class CheckResultDialog : RcBaseDialog<DialogCheckResultBinding>() {


    //签到成功与否
    private var success: Boolean = false

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): DialogCheckResultBinding {
        val binding: DialogCheckResultBinding

        binding = DialogCheckResultBinding.inflate(inflater, container, false)

        return binding
    }

    override fun initViews(savedInstanceState: Bundle?) {

        if (success) {
            viewBinding.text.text = "核验成功"
            viewBinding.text.setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.text_color_success)
            )
            viewBinding.image.setImageResource(R.mipmap.icon_sign_in_success)
        } else {
            viewBinding.text.text = "核验失败，请联系管理员！"
            viewBinding.text.setTextColor(
                ContextCompat.getColor(requireActivity(), R.color.text_color_fail)
            )
            viewBinding.image.setImageResource(R.mipmap.icon_sign_in_fail)
        }
    }


    override fun onResume() {
        super.onResume()
        // Auto-dismisses five seconds after each resume; the pending message is removed on pause,
        // so the timer starts again on the next resume.
        mDismissHandler.sendEmptyMessageDelayed(1, 5000)
    }

    override fun onPause() {
        // Removing message 1 before super.onPause means a pending dismiss cannot fire while the
        // dialog is paused.
        mDismissHandler.removeMessages(1)
        super.onPause()
    }

    /**
     * Every message it receives dismisses the dialog, whatever its what value is.
     */
    private val mDismissHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            dismiss()
        }
    }

    fun setSuccess(success: Boolean) {
        this@CheckResultDialog.success = success
    }

}
