/*
 * Handles the sign-in response for SafetyCheckFragment: true posts an OnlineUserEvent, plays the
 * success voice and shows a non-cancelable success dialog whose dismissal finishes the activity,
 * while false only dismisses the loading indicator.
 */
package com.ralvefen.eboard.ui.sign

import com.ralvefen.eboard.R
import com.ralvefen.eboard.event.OnlineUserEvent
import com.ralvefen.eboard.iflytek.AudioPlayerManager
import com.ralvefen.eboard.ui.dialog.ResultEnum
import com.ralvefen.eboard.ui.dialog.SafetyCheckResultDialog
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.EventBus

class SignInSubmitConsumer(private val fragment: SafetyCheckFragment): Consumer<Boolean> {
    override fun accept(success: Boolean) {
        fragment.dismissLoading()
        if (success) {
            EventBus.getDefault().post(OnlineUserEvent())
            AudioPlayerManager.speakVoice(R.raw.audio_success_sign)
            SafetyCheckResultDialog(fragment.requireActivity(), ResultEnum.SUCCESS, "签到成功", 3000).apply {
                setCancelable(false)
                setOnDismissListener {
                    fragment.requireActivity().finish()
                }
            }.show()
        }
    }
}
