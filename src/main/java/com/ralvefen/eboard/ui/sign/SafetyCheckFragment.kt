/*
 * Runs a camera-based wear check before sign-in and then submits the sign-in. The fragment
 * previews the front or back camera with face rectangles. It takes a photo after a five-step
 * on-screen countdown when the start button is pressed, or on its own every 3 s. The photo is
 * uploaded with the lab id and sign id; on success a completion voice plays and the sign-in
 * request follows. Three main-looper handlers and MyHandler drive the timing: mVoiceHandler
 * repeats the ready prompt every 10 s and fails the whole sign-in after 30 s, mCountDownHandler
 * ticks the countdown, and MyHandler polls for automatic pictures. isMatching and the start
 * button's enabled state gate those automatic pictures, and server error codes decide whether to
 * retry, skip the check or switch to card authentication.
 */
package com.ralvefen.eboard.ui.sign

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.common.SignType
import com.ralvefen.eboard.databinding.FragmentSafetyCheckBinding
import com.ralvefen.eboard.iflytek.AudioPlayerManager
import com.ralvefen.eboard.sp.DeviceSp
import com.ralvefen.eboard.ui.auth.fragment.CardAuthFragment
import com.ralvefen.eboard.ui.dialog.ResultEnum
import com.ralvefen.eboard.ui.dialog.SafetyCheckResultDialog
import com.ralvefen.eboard.utils.SharedPreferencesUtil
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.util.MediaUtils
import com.rc.core.util.ifNullOrEmpty
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.exception.AICheckException
import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.request.CheckInAllReq
import com.rc.httpcore.vo.request.PatrolSignInReq
import io.fotoapparat.Fotoapparat
import io.fotoapparat.facedetector.processor.FaceDetectorProcessor
import io.fotoapparat.log.fileLogger
import io.fotoapparat.log.logcat
import io.fotoapparat.log.loggers
import io.fotoapparat.selector.back
import io.fotoapparat.selector.front
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * 入场安全检测
 */
class SafetyCheckFragment : RcBaseFragment<FragmentSafetyCheckBinding>() {

    companion object {
        /**
         * REPEAT_TIME is the 10 000 ms gap between ready prompts, TIME_OUT is the 30 000 ms
         * deadline that ends in dispatchTimeOut, and MAX_TIME is the first countdown number shown.
         */
        private const val REPEAT_TIME = 10L * 1000L
        private const val TIME_OUT = 30L * 1000L
        private const val MAX_TIME = 5

        /**
         * WHAT_REPEAT and WHAT_TIME_OUT go to mVoiceHandler, WHAT_COUNT_DOWN goes to
         * mCountDownHandler, and WHAT_RECORDING goes to mRecordingHandler.
         */
        private const val WHAT_REPEAT = 1
        private const val WHAT_TIME_OUT = 2
        private const val WHAT_RECORDING = 3
        private const val WHAT_COUNT_DOWN = 4

        /**
         * Period in ms between visibility flips of the recording indicator.
         */
        private const val RECORDING_HEART = 300L

        /**
         * The id is read back in initViews as mSignId and sent with both the check upload and the
         * non-patrol sign-in; the signFaceData observer can replace it later.
         */
        fun newInstance(id: String): SafetyCheckFragment {
            return SafetyCheckFragment().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                }
            }
        }
    }

    /**
     * Scoped to the activity, so the LiveData observed in initViews is shared with other fragments
     * of the same activity.
     */
    private val viewModel: SignViewModel by lazy {
        ViewModelProvider(requireActivity(), ViewModelProvider.NewInstanceFactory()).get(
            SignViewModel::class.java
        )
    }

    /**
     * Set in onAttach only when the host implements the interface; null otherwise and after
     * onDetach, in which case card-auth switching does nothing.
     */
    private var mFragmentCallback: SignInFragmentCallback? = null
    private lateinit var mFotoapparat: Fotoapparat
    /**
     * Starts as ACCESS and is updated by the signTypeData observer; PATROL changes both the check
     * endpoint flag and the sign-in request kind.
     */
    private var mSignTyp: Int = SignType.ACCESS.code
    /**
     * Loading dialog shown during an upload; it is dismissed on either response, and before a new
     * one replaces it.
     */
    private var mCheckLoading: SafetyCheckResultDialog? = null

    private var mSignId: String? = null

    private var mCurrentCheckItem: CheckItem? = null
    private var mCountDown: ICountDown? = null

    /**
     * Countdown tick counter, reset to 0 on every start click.
     */
    private var mCounter: Int = 0

    /**
     * 是否正在识别中
     */
    private var isMatching = false

    //标记是否跳过了安全检测，签到时需告知服务器端
    private var mJumpSafetyCheck = false

    /**
     * Patrol sign-in sends the device's Android id and the logged-in user id. Other types send the
     * skip flag, the current item code (empty when there is none) and mSignId, which must be
     * non-null here or !! throws. Errors first go to pretreatmentSignInError and fall back to
     * printing and showNetError.
     */
    private fun callSignInSubmitApi() {
        showLoading("签到中...")
        val observable: Observable<Boolean>
        if (SignType.PATROL.code == mSignTyp) {
            val req = PatrolSignInReq().apply {
                num = CommonUtils.getAndroidId()
                userId = LabApp.sUserVo?.userId
            }
            observable = ApiRepository.signInWithPatrol(req)
        } else {
            val code: String = mCurrentCheckItem?.code ?: ""
            observable = ApiRepository.signIn(mJumpSafetyCheck, code, mSignId!!)
        }

        addDisposable(observable.subscribe(SignInSubmitConsumer(this), Consumer {
            dismissLoading()
            //预处理错误
            if (pretreatmentSignInError(it)) {
                return@Consumer
            }
            it.printStackTrace()
            showNetError(it)
        }))
    }

    /**
     * Searches the stored laboratory's inCheck list for the entry whose code matches and returns
     * its name; returns null when the list is missing or empty, or when nothing matches.
     */
    private fun decodeCheckCode(code: String?): String? {
        val info = DeviceSp.loadLaboratoryVo(requireActivity())
        if (!info?.inCheck.isNullOrEmpty()) {
            return info?.inCheck?.firstOrNull {
                it.code == code
            }?.name
        }
        return null
    }

    /**
     * Automatic picture every 3 s, skipped while an upload is pending (isMatching) or while the
     * countdown has the start button disabled.
     */
    private val myHandler = MyHandler() {
        if (isResumed && !isMatching && viewBinding.startCheck.isEnabled) {
            takePicture()
        }
    }

    /**
     * Each tick shows MAX_TIME - mCounter and reschedules itself 1 s later. With mCounter at 0 the
     * text reads 5, 4, 3, 2, 1; the sixth tick computes 0, hides the counter and takes the picture
     * without rescheduling.
     */
    private val mCountDownHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                WHAT_COUNT_DOWN -> {
                    val value = MAX_TIME - mCounter
                    if (value <= 0) {
                        viewBinding.countDown.visibility = View.GONE
                        takePicture()
                    } else {
                        viewBinding.countDown.text = value.toString()
                        sendEmptyMessageDelayed(WHAT_COUNT_DOWN, 1000)
                    }
                    mCounter++
                }
                else -> {
                }
            }
        }
    }

    /**
     * Passes the next state in msg.obj; a missing obj counts as false, so the first message hides
     * the indicator and queues a message that shows it.
     */
    private val mRecordingHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val recording: Boolean = msg.obj as? Boolean ?: false
            viewBinding.recording.visibility = if (recording) View.VISIBLE else View.INVISIBLE
            sendMessageDelayed(obtainMessage(WHAT_RECORDING, !recording), RECORDING_HEART)
        }
    }

    /**
     * Fires once the 30 s deadline passes without a check starting. It stops the host countdown,
     * plays the failure voice and shows a non-cancelable fail dialog; dismissing that dialog
     * finishes the activity.
     */
    private fun dispatchTimeOut() {
        mCountDown?.onStopCountDown()
        AudioPlayerManager.speakVoice(R.raw.audio_failed_sign)
        SafetyCheckResultDialog(requireActivity(), ResultEnum.FAIL, "签到失败", 3000).apply {
            setCancelable(false)
            setOnDismissListener {
                requireActivity().finish()
            }
            show()
        }
    }

    /**
     * Camera-error path: it clears the gating state and re-arms the same prompt and deadline cycle
     * as preStartCheck, so the user can retry.
     */
    private fun onError(message: String?) {
        dismissLoading()
        isMatching = false
        message?.let { showToast(it) }
        viewBinding.startCheck.isEnabled = true
        mCountDown?.onStartCountDown()
        dispatchCheckTip()
        mVoiceHandler.sendEmptyMessageDelayed(WHAT_TIME_OUT, TIME_OUT)
    }

    /**
     * Handling WHAT_REPEAT calls dispatchCheckTip, which posts WHAT_REPEAT again, so the prompt
     * loops every 10 s until its messages are removed.
     */
    private val mVoiceHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                WHAT_REPEAT -> dispatchCheckTip()
                WHAT_TIME_OUT -> dispatchTimeOut()
            }
        }
    }

    private fun dispatchCheckTip() {
        AudioPlayerManager.speakVoice(R.raw.audio_check_ready)
        mVoiceHandler.sendEmptyMessageDelayed(WHAT_REPEAT, REPEAT_TIME)
    }

    /**
     * Called when a check item or face sign data arrives, or at start for patrol when the lab
     * config's isStart is "1".
     */
    private fun preStartCheck() {
        mCountDown?.onStartCountDown()
        dispatchCheckTip()
        mVoiceHandler.sendEmptyMessageDelayed(WHAT_TIME_OUT, TIME_OUT)
    }

    /**
     * 处理预检测安全检测错误
     */
    private fun pretreatmentError(throwable: Throwable, text: String): Boolean {
        // Returns true when the error was fully handled here. For AICheckException, code "600"
        // opens the card-auth prompt, "700" sets the skip flag and proceeds as if passed, and any
        // other code shows a warning dialog and voice. A NetException shows a fail dialog with the
        // server message, or "<text>失败…" when that is null or empty; any other error returns
        // false.
        when (throwable) {
            is AICheckException -> {
                if ("600" == throwable.code) {
                    dispatchError_600(throwable.message)
                    return true
                }
                if ("700" == throwable.code) {
                    mJumpSafetyCheck = true
                    dispatchCheckSuccess()
                    return true
                }

                // Example: code "300" whose data matches an inCheck entry named X gives
                // "X穿戴检测未通过，请再次点击开始检测。"; other codes, or no match, give only the fixed sentence.
                val result = StringBuilder().apply {
                    if ("300" == throwable.code) {
                        append(decodeCheckCode(throwable.data) ?: "")
                    }
                }.append("穿戴检测未通过，请再次点击开始检测。").toString()

                AudioPlayerManager.speakVoice(speakCheckFailed(throwable.data))
                SafetyCheckResultDialog(requireActivity(), ResultEnum.WARNING, result).show()

                return true
            }
            is NetException -> {
                SafetyCheckResultDialog(
                    requireActivity(),
                    ResultEnum.FAIL,
                    throwable.message.ifNullOrEmpty("${text}失败，请联系实验室管理员。"),
                    3000
                ).apply {
                    setCancelable(false)
                    show()
                }
                return true
            }
        }
        return false
    }

    /**
     * Every NetException is handled here: "600" opens the card-auth prompt, and any other code
     * shows a fail dialog whose dismissal finishes the activity. Any other error returns false so
     * the caller prints it and shows the network error.
     */
    private fun pretreatmentSignInError(throwable: Throwable): Boolean {
        if (throwable is NetException) {
            if ("600" == throwable.code) {
                dispatchError_600(throwable.message)
                return true
            }
            SafetyCheckResultDialog(
                requireActivity(),
                ResultEnum.FAIL,
                throwable.message.ifNullOrEmpty("签到失败，请联系实验室管理员。"),
                3000
            ).apply {
                setCancelable(false)
                setOnDismissListener {
                    requireActivity().finish()
                }
                AudioPlayerManager.speakVoice(R.raw.audio_failed_sign_admin)
            }.show()
            return true
        }
        return false
    }

    /**
     * On confirm it reuses the CardAuthFragment already registered under its simple class name, or
     * creates a new one, and asks the host to switch to it.
     */
    private fun dispatchError_600(message: String?) {
        // 弹出提示框
        AlertDialog.Builder(requireActivity())
            .setTitle("提示")
            .setMessage(message)
            .setPositiveButton("确定") { _, _ ->
                (requireFragmentManager().findFragmentByTag(CardAuthFragment::class.java.simpleName) as? CardAuthFragment
                        ?: CardAuthFragment.newInstance()).also {
                    mFragmentCallback?.switchFragment(it)
                }
            }
            .show()
    }

    /**
     * The success dialog stays open until the completion voice ends; sign-in is submitted only
     * from that completion callback.
     */
    private fun dispatchCheckSuccess() {
        // A passed check ends the auto pictures, the ready prompts and the 30 s timeout.
        myHandler.stop()
        mVoiceHandler.removeCallbacksAndMessages(null)
        SafetyCheckResultDialog(
            requireActivity(),
            ResultEnum.SUCCESS,
            "穿戴安全准入检测完成。"
        ).apply {
            setCancelable(false)
            show()

            AudioPlayerManager.speakVoice(
                R.raw.audio_wear_check_completed,
                MediaPlayer.OnCompletionListener {
                    dismiss()
                    callSignInSubmitApi()
                }
            )
        }
    }

    /**
     * Picks a voice clip from the failed-item data: "1", "2" and "3" each have their own clip, and
     * anything else, null included, gets the generic one.
     */
    private fun speakCheckFailed(code: String?): Int {
        return when (code) {
            "1" -> R.raw.audio_wear_check_hmj_failed
            "2" -> R.raw.audio_wear_check_syf_failed
            "3" -> R.raw.audio_wear_check_st_failed
            else -> R.raw.audio_wear_check_failed
        }
    }

    /**
     * The photo is named by the current time down to milliseconds and stored in the app's external
     * "photos" directory. Saving runs asynchronously and hands the file to
     * handlerTakePictureResult.
     */
    @SuppressLint("SimpleDateFormat")
    private fun takePicture() {
        // isMatching is set here and cleared when the check response or a camera error arrives.
        isMatching = true

        //拍照
        val date = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).let {
            Calendar.getInstance().time.let { date ->
                it.format(date)
            }
        }

        File(requireActivity().getExternalFilesDir("photos"), "$date.jpg").apply {
            mFotoapparat.takePicture().saveToFile(this).whenAvailable {
                handlerTakePictureResult(this)
            }
        }
    }

    @SuppressLint("SetTextI18n", "CheckResult")
    override fun initViews(savedInstanceState: Bundle?) {
        mSignId = arguments?.getString("id")
        // The value is compared with "0" below: "0" selects the front lens, and any other value
        // selects the back lens.
        val lensPosition = SharedPreferencesUtil.getString(requireActivity(), "0")

        // Each non-null item restarts the prompt cycle; a null item only clears the current one.
        viewModel.checkItemData.observe(viewLifecycleOwner, Observer {
            mCurrentCheckItem = it
            if (it != null) {
                //自动执行准入检测
                preStartCheck()
            }
        })

        viewModel.signTypeData.observe(viewLifecycleOwner, Observer {
            mSignTyp = it ?: SignType.ACCESS.code
        })

        // Face sign data replaces both the sign id and the check item, then starts the prompt
        // cycle.
        viewModel.signFaceData.observe(viewLifecycleOwner, Observer {
            if (it == null) {
                return@Observer
            } else {
                mSignId = it.id
                mCurrentCheckItem = CheckItem(it.code)
                preStartCheck()
            }
        })

        mFotoapparat = Fotoapparat
            .with(requireActivity())
            .into(viewBinding.cameraView)
            .lensPosition(
                if (lensPosition == "0") {
                    front()
                } else {
                    back()
                }
            )
            .frameProcessor(
                //预览扫描人脸框
                FaceDetectorProcessor.with(requireActivity())
                    .listener {
                        viewBinding.rectanglesView.setRectangles(it)
                    }
                    .build()
            )
            .cameraErrorCallback { onError(it.message) }
            .logger(loggers(logcat(), fileLogger(requireActivity())))
            .build()


        //开始检测
        viewBinding.startCheck.setOnClickListener {
            // Cancels the host countdown, the repeating prompt and the deadline, then disables the
            // button and starts the five-step countdown. The button is re-enabled once the photo
            // has been saved.
            mCountDown?.onStopCountDown()
            mVoiceHandler.removeMessages(WHAT_REPEAT)
            mVoiceHandler.removeMessages(WHAT_TIME_OUT)
            it.isEnabled = false
            mCounter = 0
            viewBinding.countDown.visibility = View.VISIBLE
            mCountDownHandler.sendEmptyMessage(WHAT_COUNT_DOWN)
        }

        if ("1" == LabApp.sLabConfig?.isStart && SignType.PATROL.code == mSignTyp) {
            //自动执行准入检测
            preStartCheck()
        }

        // myHandler also takes a picture every 3 s while the fragment is resumed and no countdown
        // or check is in progress.
        myHandler.start()
    }

    /**
     * Re-enables the start button, plays the checking voice, replaces any previous loading dialog
     * with a non-cancelable one and uploads the photo.
     */
    private fun handlerTakePictureResult(photoFile: File) {
        viewBinding.startCheck.isEnabled = true
        AudioPlayerManager.speakVoice(R.raw.audio_checking)

        mCheckLoading?.dismiss()
        mCheckLoading = SafetyCheckResultDialog(
            requireActivity(),
            ResultEnum.LOADING,
            "检测中，请勿操作屏幕。"
        ).apply {
            setCancelable(false)
            show()
        }

        callCheckApi(photoFile)
    }

    private fun callCheckApi(photoFile: File) {

        // Without a lab config there is no labId to send, so the app is restarted instead of
        // uploading.
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(requireActivity())
            return
        }

        val body = CheckInAllReq().apply {
            subId = LabApp.sLabConfig!!.labId
            this.id = mSignId
            this.file = photoFile
        }

        // The patrol flag selects the check variant. Both outcomes delete the photo, clear
        // isMatching and dismiss the loading dialog. Errors not handled by pretreatmentError
        // restart the prompt loop and the 30 s deadline so the user can retry.
        addDisposable(
            ApiRepository.checkInAll(
                SignType.PATROL.code == mSignTyp,
                body
            ).subscribe(Consumer {
                MediaUtils.deleteFile(photoFile)
                isMatching = false
                mCheckLoading?.dismiss()
                dispatchCheckSuccess()
            }, Consumer {
                MediaUtils.deleteFile(photoFile)
                isMatching = false
                mCheckLoading?.dismiss()
                if (pretreatmentError(it, "穿戴检测")) {
                    return@Consumer
                }
                it.printStackTrace()
                showNetError(it)
                mCountDown?.onStartCountDown()
                dispatchCheckTip()
                mVoiceHandler.sendEmptyMessageDelayed(WHAT_TIME_OUT, TIME_OUT)
            })
        )
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentSafetyCheckBinding {
        return FragmentSafetyCheckBinding.inflate(inflater, container, false)
    }

    /**
     * The host activity may provide the fragment callback and the countdown; each stays null if
     * the host does not implement it.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mFragmentCallback = context as? SignInFragmentCallback
        mCountDown = context as? ICountDown
    }

    /**
     * Clears every pending message and the auto-picture loop, so no prompt, timeout, countdown
     * tick or picture fires after destruction.
     */
    override fun onDestroy() {
        mCountDown?.onStopCountDown()
        mVoiceHandler.removeMessages(WHAT_REPEAT)
        mVoiceHandler.removeMessages(WHAT_TIME_OUT)
        mVoiceHandler.removeCallbacksAndMessages(null)
        mRecordingHandler.removeMessages(WHAT_RECORDING)
        mCountDownHandler.removeMessages(WHAT_COUNT_DOWN)
        mCountDownHandler.removeCallbacksAndMessages(null)
        myHandler.stop()
        super.onDestroy()
    }

    override fun onDetach() {
        super.onDetach()
        mFragmentCallback = null
        mCountDown = null
    }

    /**
     * The camera runs only while the fragment is resumed, which is also why the auto-picture
     * callback checks isResumed.
     */
    override fun onPause() {
        super.onPause()
        mFotoapparat.stop()
    }

    override fun onResume() {
        super.onResume()
        mFotoapparat.start()
    }

    /**
     * start posts the runnable after 3000 ms; each run invokes the callback and re-posts itself
     * until stop removes it. The no-argument Handler binds to the looper of the thread that
     * constructs it.
     */
    class MyHandler(private val callback: () -> Unit) {
        private val handler = Handler()
        private val interval: Long = 3000 // 时间间隔，这里设为3000毫秒

        private val runnable = object : Runnable {
            override fun run() {
                callback() // 调用回调
                handler.postDelayed(this, interval)
            }
        }

        fun start() {
            handler.postDelayed(runnable, interval)
        }

        fun stop() {
            handler.removeCallbacks(runnable)
        }
    }
}
