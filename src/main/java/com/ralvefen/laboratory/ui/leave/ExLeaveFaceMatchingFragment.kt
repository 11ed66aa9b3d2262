/*
 * Runs the face check a person must pass before leaving the lab. initViews sets up the camera
 * preview with face rectangles drawn over it and fetches the person's sign-out record into
 * mStudentInfo. It then starts a 3-second loop in myHandler that takes a photo and uploads it with
 * the record's userId. The shared flag isMatching keeps a new capture from starting while an
 * upload or an error dialog is open. A positive match sets mMatched, ends the loop, and either
 * leaves at once or shows the leave checklist.
 */
package com.ralvefen.laboratory.ui.leave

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
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.common.Constants
import com.ralvefen.eboard.mqtt.AudioService
import com.ralvefen.eboard.ui.dialog.CheckResultDialog
import com.ralvefen.eboard.ui.leave.LeaveFaceMatchingFragment
import com.ralvefen.eboard.utils.SharedPreferencesUtil
import com.rc.core.util.Format
import com.rc.core.util.MediaUtils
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

class ExLeaveFaceMatchingFragment : LeaveFaceMatchingFragment() {

    companion object {
        private const val TIMEOUT_TAKE_PICTURE = 2_000L
        private const val WHAT_TAKE_PICTURE = 1

        /**
         * The username is stored under "username", and callStudentCheckApi reads it back with !!,
         * so the fragment must be created through this factory.
         */
        fun newInstance(username: String): ExLeaveFaceMatchingFragment {
            val args = Bundle()
            args.putString("username", username)
            val fragment = ExLeaveFaceMatchingFragment()
            fragment.arguments = args
            return fragment
        }

        const val TAG = "ExLeaveFaceMatchingFragment"
    }

    /**
     * Built in initViews and started and stopped in onResume and onPause, so initViews must run
     * before the first onResume.
     */
    private lateinit var mFotoapparat: Fotoapparat
    /**
     * Stays null until AudioService connects, so any speech requested before then is not played.
     */
    private var mAudioBinder: AudioService.AudioBinder? = null
    /**
     * Gate for the capture loop: true from the start of an upload until its result or error has
     * been handled, and the loop skips every tick while it is true.
     */
    private var isMatching: Boolean = true
    /**
     * Once true, onResume no longer restarts the capture loop.
     */
    private var mMatched: Boolean = false
    private val mAudioConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            mAudioBinder = service as AudioService.AudioBinder
        }

        override fun onServiceDisconnected(name: ComponentName) {}
    }

    private val mTakePictureHandler = @SuppressLint("HandlerLeak")
    object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // Messages that arrive while the fragment is not resumed are dropped, and onPause also
            // clears any that are queued.
            if (!isResumed) {
                return
            }
            if (WHAT_TAKE_PICTURE == msg.what) {
                takePicture()
            }
        }
    }

    private fun callFaceMatchingApi(photoFile: File) {
        mStudentInfo?.let {
            // With no record or no userId nothing is sent and isMatching stays false, so the next
            // tick takes a fresh photo.
            it.singInUser?.userId?.let { userId ->
                isMatching = true
                showLoading("比对中....")
                addDisposable(ApiRepository.leaveFaceMatching(photoFile, userId)
                    .subscribe({
                        dismissLoading()
                        // The photo is deleted on both success and failure, so each capture file
                        // lasts only for its own request.
                        MediaUtils.deleteFile(photoFile)
                        // A false result lets the next periodic capture try again. A match
                        // ends the captures, so the checklist keeps its ticks.
                        if (it) {
                            mMatched = true
                            myHandler.stop()
                            // 在白名单中则直接离开，否则显示离开检查
                            if (inSignWhiteList()) {
                                callLeaveApi()
                            } else {
                                showLeaveCheckView()
                            }
                        } else {
                            isMatching = false
                        }
                    }, {
                        dismissLoading()
                        // 删除图片
                        MediaUtils.deleteFile(photoFile)
                        // Errors that pretreatmentError does not recognise reset the gate and show
                        // a generic network error.
                        if (!pretreatmentError(it)) {
                            isMatching = false
                            it.printStackTrace()
                            showNetError(it)
                        }
                    })
                )
            }
        }
    }

    /**
     * Drives capture: from initViews until onDestroy, except while paused, a photo is taken and
     * sent for matching every 3 seconds unless a match is still in progress.
     */
    private val myHandler = MyHandler {
        // Sets no flag itself; isMatching becomes true only inside callFaceMatchingApi once a
        // request is actually sent.
        if (!isMatching) {
            takePicture()
        }
    }

    /**
     * Loads the sign-out record that supplies the userId for matching and refreshes the person
     * views with it.
     */
    private fun callStudentCheckApi() {
        // Without the lab configuration no labId can be sent, so the app is restarted instead of
        // making the request.
        if (LabApp.sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(requireActivity())
            return
        }
        val username = requireArguments().getString("username")!!
        showLoading("查询中...")
        val labInfo = LabApp.sLabConfig!!.labId
        addDisposable(ApiRepository.signOutCheck(false, labInfo, username)
            .subscribe({
                dismissLoading()
                this.mStudentInfo = it
                refreshPersonViews()
            }, {
                dismissLoading()
                it.printStackTrace()
                showNetError(it)
            })
        )
    }

    private fun inSignWhiteList(): Boolean {
        return Constants.Mock.SIGN_WHITE_LIST.contains(mStudentInfo?.singInUser?.userId)
    }

    /**
     * Returns true when it has fully handled the error, which tells the caller to skip its generic
     * handling.
     */
    private fun pretreatmentError(t: Throwable): Boolean {
        if (t is NetException) {
            // For code 600, captures stay paused until the user confirms; confirming reopens the
            // gate and reloads the record.
            if ("600" == t.code) {
                AlertDialog.Builder(requireActivity())
                    .setTitle("提示")
                    .setMessage(t.message)
                    .setPositiveButton("确定") { _, _ ->
                        isMatching = false
                        callStudentCheckApi()
                    }
                    .show()
                return true
            } else if ("500" == t.code && t.message?.startsWith("人脸对比不符") == true) {
                AlertDialog.Builder(requireActivity())
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage(t.message)
                    .setPositiveButton("确定") { _, _ ->
                        isMatching = false
                    }
                    .show()
                return true
            } else if ("500" == t.code && "识别中" == t.message) {
                // An in-progress reply with this exact message shows nothing and simply lets the
                // next tick try again.
                isMatching = false
                return true
            }
        }
        return false
    }

    /**
     * Names the file from the time down to milliseconds, so captures 3 seconds apart never share a
     * name.
     */
    private fun takePicture() {
        val sdf = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault())
        val cal = Calendar.getInstance()
        val photoFilename = "${sdf.format(cal.time)}.jpg"
        val dir = requireActivity().getExternalFilesDir("photos")
        val file = File(dir, photoFilename)
        // The upload starts only after the image has been written to the file.
        mFotoapparat.takePicture().saveToFile(file).whenAvailable {
            callFaceMatchingApi(file)
        }
    }

    /**
     * Turns text into audio on the server and plays the returned URL through the bound audio
     * service; null or empty text makes no request.
     */
    private fun textParseVideo(text: String?) {
        if (text.isNullOrEmpty()) {
            return
        }
        showLoading()
        addDisposable(ApiRepository.textParseVideo(text)
            .subscribe({
                dismissLoading()
                mAudioBinder?.startPlayer(it.url)
            }, {
                dismissLoading()
                it.printStackTrace()
                showNetError(it)
            })
        )
    }

    /**
     * Builds the camera with the lens from preferences: "0" gives the front lens and any other
     * value the back lens.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        // 前置：0，后置：1
        val cameraId = SharedPreferencesUtil.getString(requireActivity(), "0")
        // Opens the gate before the loop starts; the first tick comes 3 seconds after start.
        isMatching = false
        mFotoapparat = Fotoapparat.with(requireActivity())
            .into(viewBinding.cameraView)
            .lensPosition(if (cameraId == "0") front() else back())
            .frameProcessor(FaceDetectorProcessor.with(requireActivity())
                .listener {
                    // Each processed preview frame replaces the drawn rectangles with the faces
                    // just found.
                    viewBinding.rectanglesView.setRectangles(it)
                }
                .build())
            .logger(loggers(
                logcat(),
                fileLogger(requireActivity()),
            ))
            .build()
        viewBinding.cameraViewRoot.visibility = View.VISIBLE
        callStudentCheckApi()

        // The loop starts before the record arrives, so early ticks may capture without uploading.
        myHandler.start()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound here and unbound in onDestroy, so the binding lasts for the whole fragment.
        requireActivity().bindService(Intent(requireActivity(), AudioService::class.java), mAudioConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onDestroy() {
        super.onDestroy()
        myHandler.stop()
        requireActivity().unbindService(mAudioConnection)
    }

    override fun onPause() {
        super.onPause()
        mFotoapparat.stop()
        // Stopping both the camera and the loop means no capture is attempted while the fragment
        // is off screen.
        myHandler.stop()
        mTakePictureHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        mFotoapparat.start()
        // An upload cut off by a pause would otherwise leave the gate closed for good.
        isMatching = false
        if (!mMatched) {
            // Stopping first removes any pending run, so start never queues a second copy of the
            // runnable.
            myHandler.stop()
            myHandler.start()
        }
    }

    /**
     * Shows the violation record and its notices, and speaks the first notice aloud.
     */
    @SuppressLint("SetTextI18n")
    override fun updateViolationViews(data: SignInCheckResp) {
        viewBinding.run {
            violationContent.text = "违规行为：" + (data.singInViolation.violationContent ?: "")
            subjectName.text = "违规地点：" + (data.singInViolation.subjectName ?: "")
            createTime.text = "违规时间：" + Format.formatZonedDateTime(data.singInViolation.createTime, "yyyy年MM月dd日 HH:mm")
            if (!data.message.isNullOrEmpty()) {
                infoLayout.visibility = View.VISIBLE
                // Joins the lines with newlines; for ["a", "b"] the result is "a\nb". Messages
                // take priority over tips.
                val text = data.message.reduce { acc, s ->
                    return@reduce acc + "\n" + s
                }
                signInTips.text = text
                textParseVideo(data.message[0])
            } else if (!data.tips.isNullOrEmpty()) {
                infoLayout.visibility = View.VISIBLE
                val text = data.tips.reduce { acc, s ->
                    return@reduce acc + "\n" + s
                }
                signInTips.text = text
                textParseVideo(data.tips[0])
            } else {
                infoLayout.visibility = View.INVISIBLE
            }
        }
        // A failed state shows the result dialog and leaves isMatching unchanged; only a passing
        // state reopens the gate.
        if (!data.state) {
            val dialog = CheckResultDialog()
            dialog.setSuccess(data.state)
            dialog.show(requireFragmentManager(), CheckResultDialog::class.java.simpleName)
        } else {
            isMatching = false
        }
    }

    /**
     * A repeating timer that runs the callback every interval until stop is called.
     */
    class MyHandler(private val callback: () -> Unit) {
        /**
         * The no-argument Handler posts to the looper of the thread that creates this object.
         */
        private val handler = Handler()
        private val interval = 3_000L
        private val runnable = object : Runnable {
            override fun run() {
                callback()
                // Reposting after each call keeps the loop running, and a single removeCallbacks
                // in stop ends it.
                handler.postDelayed(this, interval)
            }
        }

        /**
         * The first run comes one full interval after start, not immediately.
         */
        fun start() {
            handler.postDelayed(runnable, interval)
        }

        fun stop() {
            handler.removeCallbacks(runnable)
        }
    }
}
