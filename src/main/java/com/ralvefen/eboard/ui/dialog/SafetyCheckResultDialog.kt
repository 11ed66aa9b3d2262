/*
 * Shows a safety-check message whose colour and image follow a ResultEnum state, and can close
 * itself after a given delay. onCreate applies the constructor values once, and no setter is
 * shown, so showing a different result needs a new dialog. onStart schedules the dismiss through a
 * main-looper handler only when showTimes is positive.
 */
package com.ralvefen.eboard.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.DialogSafetyCheckResultBinding

/**
 * 安检结果弹窗
 */
class SafetyCheckResultDialog(
    context: Context,
    private val resultEnum: ResultEnum?,
    private val message: CharSequence?,
    private val showTimes: Long = -1
) : Dialog(context, R.style.AlertDialogStyle) {

    private val viewBinding by lazy {
        DialogSafetyCheckResultBinding.inflate(LayoutInflater.from(context))
    }

    private val mDismissHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        viewBinding.text.text = message
        // Blue is the default colour for START, SUCCESS and LOADING and for a null result; only
        // FAIL and WARNING replace it.
        var textColor = Color.parseColor("#0183FA")

        when (resultEnum) {
            ResultEnum.FAIL -> textColor = Color.parseColor("#FF4552")
            ResultEnum.WARNING -> textColor = Color.parseColor("#FF9600")
            else -> {

            }
        }

        viewBinding.text.setTextColor(textColor)

        // LOADING shows the spinner in place of an image; every other state, null included, shows
        // an image.
        if (ResultEnum.LOADING == resultEnum) {
            viewBinding.loading.visibility = View.VISIBLE
            viewBinding.image.visibility = View.GONE
        } else {
            viewBinding.loading.visibility = View.GONE
            viewBinding.image.visibility = View.VISIBLE

            // The failure image is the default, so both FAIL and a null result show it.
            var imageId = R.mipmap.icon_qd_fail

            when (resultEnum) {
                ResultEnum.START -> imageId = R.mipmap.icon_qd_start
                ResultEnum.SUCCESS -> imageId = R.mipmap.icon_qd_success
                ResultEnum.WARNING -> imageId = R.mipmap.icon_qd_warning
                else -> {

                }
            }

            viewBinding.image.setImageResource(imageId)
        }
    }

    override fun onStart() {
        super.onStart()
        // The default of -1, or zero, leaves the dialog open until something else dismisses it;
        // for example, 3000 closes it three seconds after it starts.
        if(showTimes > 0) {
            mDismissHandler.sendEmptyMessageDelayed(1, showTimes)
        }
    }
}
