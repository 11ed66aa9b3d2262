/*
 * Runs the face-matching step of sign-in. It loads the student's admission record and shows it,
 * then captures camera photos on a timer and sends each one with the student code for matching. A
 * successful match returns an id. That id goes straight to the sign-in submit call, or, when the
 * lab defines entry checks and the user is not whitelisted, to a SafetyCheckFragment through the
 * host's SignInFragmentCallback and the activity-scoped SignViewModel. The isMatching flag is the
 * shared gate: while it is true the timer's captures are skipped, and the network handlers and
 * dialog buttons reset it so capturing resumes. The camera and timer follow onResume/onPause, and
 * an AudioService bound in onCreate plays audio generated from the record's first message.
 */
package com.ralvefen.laboratory.ui.sign

import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.bumptech.glide.Glide
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.common.Constants
import com.ralvefen.eboard.common.SignType
import com.ralvefen.eboard.databinding.FragmentSignInFaceMatchingBinding
import com.ralvefen.eboard.iflytek.AudioPlayerManager
import com.ralvefen.eboard.mqtt.AudioService
import com.ralvefen.eboard.sp.DeviceSp
import com.ralvefen.eboard.ui.dialog.CheckResultDialog
import com.ralvefen.eboard.ui.dialog.ResultEnum
import com.ralvefen.eboard.ui.dialog.SafetyCheckResultDialog
import com.ralvefen.eboard.ui.sign.CheckItem
import com.ralvefen.eboard.ui.sign.SafetyCheckFragment
import com.ralvefen.eboard.ui.sign.SignInFragmentCallback
import com.ralvefen.eboard.ui.sign.SignViewModel
import com.ralvefen.eboard.utils.SharedPreferencesUtil
import com.ralvefen.eboard.event.OnlineUserEvent
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.util.Format
import com.rc.core.util.MediaUtils
import com.rc.core.util.ifNullOrEmpty
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.response.SignInCheckResp

import io.fotoapparat.Fotoapparat
import io.fotoapparat.facedetector.processor.FaceDetectorProcessor
import io.fotoapparat.log.fileLogger
import io.fotoapparat.log.logcat
import io.fotoapparat.log.loggers
import io.fotoapparat.selector.back
import io.fotoapparat.selector.front

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class SignInFaceMatchingFragment : RcBaseFragment<FragmentSignInFaceMatchingBinding>() {

    /**
     * Updated from the shared view model's signTypeData; a null value falls back to the ACCESS
     * code.
     */
    private var mSignTyp:Int = SignType.ACCESS.code

    /**
     * Scoped to the activity, so SafetyCheckFragment sees the same SignViewModel and the check
     * item set in dispatchSafetyCheck.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity(),ViewModelProvider.NewInstanceFactory()).get(
            SignViewModel::class.java)
    }

    /**
     * Drives the capture loop; each tick calls takePicture, which decides for itself whether to
     * skip.
     */
    private val myHandler = MyHandler { takePicture() }

    /**
     * 按固定间隔重复执行回调
     */
    class MyHandler(private val callback:()->Unit) {
        /**
         * Created without an explicit Looper, so it posts to the Looper of the thread that
         * constructs the fragment.
         */
        private val handler = Handler()
        private val interval = 3000L

        private val runnable = object : Runnable {
            override fun run() {
                callback.invoke()
                // Rescheduling after the callback returns puts each tick 3000 ms after the
                // previous call ends; the loop runs until stop removes the pending post.
                handler.postDelayed(this,interval);
            }
        }

        fun start() {
            // The first run waits a full interval, so the first capture happens 3 s after start,
            // not immediately. Any pending run is dropped first so repeated starts keep one loop.
            handler.removeCallbacks(runnable)
            handler.postDelayed(runnable,interval)
        }

        fun stop() {
            handler.removeCallbacks(runnable)
        }
    }

    /**
     * 拍照并识别
     */
    private fun takePicture() {
        // Skips the tick while a match, a dialog or a submit is outstanding, so normally only one
        // photo is being processed at a time.
        if (isMatching) {
            return
        }
        // The name carries milliseconds, so captures 3 s apart never share a file; a shot taken at
        // 14:05:09.123 ends in _140509123.jpg.
        val fileName = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault()).run {
            "${format(Calendar.getInstance().time)}.jpg"
        }
        // Saved in the photos folder of the app's external files dir; callFaceMatchingApi deletes
        // it on every outcome.
        val photo = File(requireActivity().getExternalFilesDir("photos"),fileName)
        // Saving is asynchronous; the match call starts only once the file has been written.
        mFotoapparat.takePicture().saveToFile(photo).whenAvailable { callFaceMatchingApi(photo) }
    }

    companion object {

        /**
         * Message code that mTakePictureHandler maps to takePicture.
         */
        private const val WHAT_TAKE_PICTURE = 1
        private const val TIMEOUT_TAKE_PICTURE = 2000L
    }

    private lateinit var mFotoapparat:Fotoapparat
    /**
     * Set in onAttach when the host activity implements SignInFragmentCallback and cleared in
     * onDetach; while null, the switch to the safety-check fragment is skipped.
     */
    private var mFragmentCallback:SignInFragmentCallback? = null

    /**
     * 人脸识别
     */
    private fun callFaceMatchingApi(photoFile:File) {
        // Matching needs the student code from the check call; until that answer arrives, captures
        // are made and then dropped here, and the photo file is deleted.
        if (mStudentInfo?.code == null) {
            MediaUtils.deleteFile(photoFile)
            return
        }
        // Closes the capture gate before the request; success never reopens it, so no further
        // photos are sent after a match.
        isMatching = true
        showLoading("比对中...")
        val disposable = ApiRepository.signFaceMatching(photoFile, mStudentInfo!!.code!!)
                .subscribe({ id->
                    dismissLoading()
                    MediaUtils.deleteFile(photoFile)
                    dispatchSafetyCheck(id)
                }, { throwable ->
                    dismissLoading()
                    MediaUtils.deleteFile(photoFile)
                    // Handled errors leave isMatching to their dialog buttons or to the
                    // in-progress case; only unhandled errors reopen the gate here.
                    if(!pretreatmentError(throwable)) {
                        isMatching = false
                        throwable.printStackTrace()
                        showNetError(throwable)
                    }
                })
        addDisposable(disposable)
    }

    /**
     * 调用签到上传接口
     * @param jumpSafetyCheck true-跳过安全检查
     * @param code 安全检查项数据
     * @param id 图片接口返回id
     */
    private fun callSignInSubmitApi(jumpSafetyCheck:Boolean, code:String, id:String) {
        showLoading("保存中...")
        // A true result posts the online-user event, plays the success voice and shows the result
        // dialog; a false result triggers none of these.
        val disposable = ApiRepository.signIn(jumpSafetyCheck,code,id)
                .subscribe({ isSuccess->
                    if(isSuccess) {
                        EventBus.getDefault().post(OnlineUserEvent())
                        AudioPlayerManager.speakVoice(R.raw.audio_success_sign)
                        // 3*1000 is passed to the dialog; dismissing it by any path finishes the
                        // activity.
                        SafetyCheckResultDialog(requireActivity(),ResultEnum.SUCCESS,"签到成功",3*1000).apply {
                            setCancelable(false)
                            setOnDismissListener {
                                requireActivity().finish()
                            }
                        }.show()
                    }
                },{ throwable ->
                    dismissLoading()
                    // Errors the helper handles end in a dialog, so isMatching is only reset here
                    // for the others.
                    if(!pretreatmentSignInError(throwable)) {
                        isMatching = false
                        throwable.printStackTrace()
                        showNetError(throwable)
                    }
                })
        addDisposable(disposable)
    }

    /**
     * Result of the student check; it stays null until the answer arrives, and callFaceMatchingApi
     * refuses to match while it is null.
     */
    private var mStudentInfo:SignInCheckResp? = null
    /**
     * 验证学生是否可以签到
     */
    private fun callStudentCheckApi() {
        // Without lab config there is no labId to send, so the app restarts to fetch it again.
        if(LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(requireActivity())
            return
        }
        // The username argument is required; a missing one throws here.
        val username = requireArguments().getString("username")!!
        showLoading("查询中...")
        val disposable = ApiRepository.signInCheck(false, LabApp.sLabConfig!!.labId,username)
                .subscribe({ checkData->
                    dismissLoading()
                    mStudentInfo = checkData
                    refreshUI()
                }, { throwable ->
                    dismissLoading()
                    throwable.printStackTrace()
                    showNetError(throwable)
                })
        addDisposable(disposable)
    }

    /**
     * 安全检查
     */
    private fun dispatchSafetyCheck(id:String) {
        // Same restart path as callStudentCheckApi when the stored laboratory info is missing.
        val loadLaboratoryVo = DeviceSp.loadLaboratoryVo(requireActivity())
        if (loadLaboratoryVo == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(requireActivity())
            return
        }
        // mStudentInfo is non-null here because a match only runs after the student code is known.
        val defaultCheckItem = CheckItem(mStudentInfo!!.code)
        // No entry checks configured: submit with the skip flag false and an empty code.
        if (loadLaboratoryVo.inCheck == null || loadLaboratoryVo.inCheck.isEmpty()) {
            callSignInSubmitApi(false,"",id)
        } else {
            // Whitelisted users bypass the checks, submitting true with the default item's code.
            if(inSignWhiteList()) {
                callSignInSubmitApi(true,defaultCheckItem.code,id)
            } else {
                viewModel.setCheckItem(defaultCheckItem)
                // Reuses the fragment already registered under its class name, otherwise creates
                // one; either way its arguments are replaced with the new id.
                val fragment = requireFragmentManager().findFragmentByTag(SafetyCheckFragment::class.java.simpleName) as? SafetyCheckFragment
                        ?: SafetyCheckFragment.newInstance(id)
                fragment.arguments = Bundle().apply {
                    putString("id", id)
                }
                mFragmentCallback?.switchFragment(fragment)
            }
        }

    }

    /***
     * 是否在白名单中,可以越过安全检查
     */
    private fun inSignWhiteList(): Boolean {
        // When mStudentInfo or its user id is null, the lookup is for null.
        return Constants.Mock.SIGN_WHITE_LIST.contains(mStudentInfo?.singInUser?.userId)
    }

    /**
     * Starts true and is cleared in initViews and onResume; takePicture reads it to decide whether
     * to capture.
     */
    private var isMatching = true
    /**
     * 签到前的验证报错
     * @return 发生已经处理被过滤了异常
     */
    private fun pretreatmentError(throwable:Throwable):Boolean {
        // Only NetException codes are recognised; any other throwable returns false.
        if(throwable is NetException) {
            // Code 600: after the user confirms, the gate reopens and the student check is
            // repeated, replacing mStudentInfo.
            if("600" == throwable.code) {
                AlertDialog.Builder(requireActivity())
                        .setTitle("提示")
                        .setMessage(throwable.message)
                        .setPositiveButton("确定") { _, _ ->
                            isMatching = false
                            callStudentCheckApi()
                        }
                        .show()
                return true
            } else if("500" == throwable.code && throwable.message?.startsWith("人脸对比不符") == true) {
                AlertDialog.Builder(requireActivity())
                        .setCancelable(false)
                        .setTitle("提示")
                        .setMessage(throwable.message)
                        .setPositiveButton("确定") { _,_->
                            isMatching = false
                        }
                        .show()
                return true
            } else if("500" == throwable.code && throwable.message == "识别中"){
                isMatching = false
                return true
            }
        }
        return false
    }

    /**
     * 签到提交时的报错
     * @return 发生已经处理被过滤了异常
     */
    private fun pretreatmentSignInError(throwable:Throwable):Boolean {
        // Every NetException counts as handled here: 600 repeats the student check, and any other
        // code ends in a failure dialog that finishes the activity.
        if(throwable is NetException) {
            if("600" == throwable.code) {
                AlertDialog.Builder(requireActivity())
                        .setTitle("提示")
                        .setMessage(throwable.message)
                        .setPositiveButton("确定") { _, _ ->
                            isMatching = false
                            callStudentCheckApi()
                        }
                        .show()
                return true
            } else {
                AudioPlayerManager.speakVoice(R.raw.audio_failed_sign_admin)
                SafetyCheckResultDialog(requireActivity(),
                        ResultEnum.FAIL, throwable.message.ifNullOrEmpty("签到失败，请联系实验室管理员。"),3*1000).apply {
                    setCancelable(false)
                    setOnDismissListener {
                        requireActivity().finish()
                    }
                }.show()
                return true
            }
        }
        // Non-network errors fall through to the generic error display in callSignInSubmitApi.
        return false
    }

    @SuppressLint("SetTextI18n")
    private fun refreshUI() {
        // Does nothing when no check result is stored.
        mStudentInfo?.let {
            Glide.with(this)
                    .load(it.singInUser.avatar)
                    .placeholder(R.mipmap.icon_sign_in_avatar)
                    .error(R.mipmap.icon_sign_in_avatar)
                    .into(viewBinding.personProfile)
            viewBinding.personName.text = it.singInUser.nickName
            viewBinding.schoolNumber.text = "学号：${it.singInUser.userName?:""}"
            viewBinding.expirationDate.text = "准入资格到期时间：${Format.formatZonedDateTime(it.singInUser.expirationDate, "yyyy年MM月dd日")}"
            viewBinding.violationContent.text = "违规行为：${it.singInViolation.violationContent?:""}"
            viewBinding.subjectName.text = "违规地点：${it.singInViolation.subjectName?:""}"
            viewBinding.createTime.text = "违规时间：${Format.formatZonedDateTime(it.singInViolation.createTime, "yyyy年MM月dd日 HH:mm")}"
            if(it.message.isNullOrEmpty()) {
                viewBinding.infoLayout.visibility = View.INVISIBLE
            } else {
                viewBinding.infoLayout.visibility = View.VISIBLE
                // reduce needs at least one element, which the isNullOrEmpty check guarantees;
                // ["a","b"] gives "a\nb".
                val sb = it.message!!.reduce { t, u -> "$t\n$u" }
                viewBinding.signInTips.text = sb
                // Only the first message is turned into audio.
                textParseVideo(it.message.get(0))
            }

            // A failed check shows the result dialog and leaves isMatching as it is; a passed
            // check sets it false.
            if (!it.state) {//验证结果通知框
                val checkResultDialog = CheckResultDialog()
                checkResultDialog.setSuccess(it.state)
                checkResultDialog.show(requireFragmentManager(), CheckResultDialog::class.java.simpleName)
            } else {
                isMatching = false
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // as? leaves the callback null if the host does not implement it.
        mFragmentCallback = (context as? SignInFragmentCallback)
    }

    override fun onDetach() {
        super.onDetach()
        mFragmentCallback = null
    }

    override fun onResume() {
        super.onResume()
        // Camera and capture loop restart together, with the gate open, whenever the fragment
        // resumes.
        mFotoapparat.start()
        isMatching = false
        myHandler.start()
    }

    override fun onPause() {
        super.onPause()
        mFotoapparat.stop()
        // Clears this handler's pending messages as well as the timer, so no capture runs while
        // paused.
        mTakePictureHandler.removeCallbacksAndMessages(null)
        myHandler.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        myHandler.stop()
        // Pairs with the bindService call in onCreate.
        requireActivity().unbindService(mAudioConnection);
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // A stored "0" selects the front lens; any other value selects the back lens.
        val currentCameraIndex = SharedPreferencesUtil.getString(requireActivity(),"0")
        // Observed with the view lifecycle, so updates stop when the view is destroyed.
        viewModel.signTypeData.observe(viewLifecycleOwner, Observer<Int> { t -> mSignTyp = t?:SignType.ACCESS.code })

        isMatching = false
        // Face rectangles from the frame processor are only drawn on rectanglesView; capture
        // timing does not depend on them.
        mFotoapparat = Fotoapparat
            .with(requireActivity())
            .into(viewBinding.cameraView)
            .lensPosition(if(currentCameraIndex=="0") front() else back()) //切换前后摄像头
            .frameProcessor(
                // 人脸检测，将检测到的人脸框显示在预览上
                FaceDetectorProcessor.with(requireActivity())
                    .listener(FaceDetectorProcessor.OnFacesDetectedListener { faces ->
                        viewBinding.rectanglesView.setRectangles(faces)
                    }).build()
            )
            .logger(loggers(logcat(), fileLogger(requireActivity())))
            .build()
        // Loads the student record; once it arrives, matching can proceed.
        callStudentCheckApi()
        // The periodic capture loop starts with the view; it is paused in onPause and restarted
        // in onResume.
        myHandler.start()
    }

    private var mAudioBinder:AudioService.AudioBinder? = null
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentSignInFaceMatchingBinding {
        return FragmentSignInFaceMatchingBinding.inflate(inflater,container,false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later through
        // mAudioConnection.
        requireActivity().bindService(Intent(requireActivity(), AudioService::class.java),mAudioConnection,Context.BIND_AUTO_CREATE);
    }

    private val mAudioConnection = object: ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            // Until this runs, mAudioBinder is null and textParseVideo's result is not played.
            mAudioBinder = service as AudioService.AudioBinder
        }
    }

    private fun textParseVideo(text: String?) {
        if(text.isNullOrEmpty()) {
            return
        }

        showLoading()
        // Converts the message text to audio and plays the returned URL through the bound service.
        val disposable = ApiRepository.textParseVideo(text)
                .subscribe({ result ->
                    dismissLoading()
                    mAudioBinder?.startPlayer(result.url)
                }, { throwable ->
                    dismissLoading()
                    throwable.printStackTrace()
                    showNetError(throwable)
                })
        addDisposable(disposable)
    }

    private val mTakePictureHandler = object :Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Messages that arrive while the fragment is not resumed are ignored.
            if(!isResumed) return
            when(msg.what) {
                WHAT_TAKE_PICTURE -> {
                    takePicture()
                }
            }
        }
    }
}
