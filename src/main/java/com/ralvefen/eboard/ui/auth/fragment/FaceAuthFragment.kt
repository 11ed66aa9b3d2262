/*
 * Runs a camera preview with live face rectangles drawn over it. While the fragment is resumed, it
 * takes a photo every 3 seconds and uploads it with the lab id for face matching. The isMatching
 * flag limits this to one capture-and-upload at a time: it is set when a capture starts, cleared
 * on each failure path and on resume, and left set once the activity accepts a success. onResume
 * starts the camera and timer and onPause stops them, so initViews must already have built
 * mFotoapparat.
 */
package com.ralvefen.eboard.ui.auth.fragment

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.databinding.FragmentAuthFaceMatchingBinding
import com.ralvefen.eboard.ui.auth.AuthType
import com.ralvefen.eboard.ui.auth.OnAuthResultListener
import com.ralvefen.eboard.utils.SharedPreferencesUtil
import com.rc.core.log.RcLog
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.core.util.MediaUtils
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.exception.NetException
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

class FaceAuthFragment : RcBaseFragment<FragmentAuthFaceMatchingBinding>() {

    companion object {
        const val TAG = "FaceAuthFragment"

        private const val TIMEOUT_TAKE_PICTURE = 200L

        fun newInstance(): FaceAuthFragment {
            return FaceAuthFragment()
        }

        private const val WHAT_TAKE_PICTURE = 1
    }

    private lateinit var mFotoapparat: Fotoapparat

    private val mTakePictureHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (!isResumed) return
            if (WHAT_TAKE_PICTURE == msg.what) {
                takePicture()
            }
        }
    }

    /**
     * Each exit path frees the photo and decides whether isMatching is released for the next timer
     * tick.
     */
    private fun callFaceMatchingApi(photoFile: File) {
        // If saving produced no file, the flag is cleared so the next tick tries again.
        if (!photoFile.exists()) {
            isMatching = false
            return
        }
        val labConfig = LabApp.sLabConfig
        if (labConfig == null) {
            MediaUtils.deleteFile(photoFile)
            isMatching = false
            return
        }

        // Both callbacks delete the photo before the isResumed check, so the file is removed even
        // when the result arrives after a pause.
        val disposable = ApiRepository.authFace(photoFile, labConfig.labId).subscribe({
            MediaUtils.deleteFile(photoFile)
            // After a pause the result is dropped with isMatching still set; onResume clears it.
            if (!isResumed) return@subscribe
            val activity = requireActivity()
            if (activity is OnAuthResultListener) {
                // False from the activity releases the flag for another attempt. If the activity
                // is not a listener, the flag stays set until the next resume.
                if (activity.onAuthSuccess(AuthType.FACE, it)) {
                    return@subscribe
                } else {
                    isMatching = false
                }
            }
        }, {
            MediaUtils.deleteFile(photoFile)
            if (!isResumed) return@subscribe
            // Errors that pretreatmentError handles manage the flag themselves; all others release
            // it and show a network error.
            if (!pretreatmentError(it)) {
                isMatching = false
                it.printStackTrace()
                showNetError(it)
            }
        })

        addDisposable(disposable)
    }

    /**
     * Returns true only for two code "500" errors. For a mismatch message, it shows a
     * non-cancellable dialog and keeps isMatching set until OK is tapped, which pauses attempts
     * while the dialog is up. For the in-progress message, it only releases the flag. All other
     * errors return false.
     */
    private fun pretreatmentError(throwable: Throwable): Boolean {
        if (throwable is NetException) {
            if ("500" == throwable.code && throwable.message?.startsWith("人脸对比不符") == true) {
                AlertDialog.Builder(requireActivity())
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage(throwable.message)
                    .setPositiveButton("确定") { dialog: DialogInterface, which: Int ->
                        isMatching = false
                    }
                    .show()
                return true
            }

            if ("500" == throwable.code && "识别中" == throwable.message) {
                isMatching = false
                return true
            }
        }
        return false
    }

    private fun takePicture() {
        // Millisecond timestamps keep file names distinct between shots taken 3 seconds apart.
        val dateFormat = SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.getDefault())
        val calendar = Calendar.getInstance()
        val fileName = dateFormat.format(calendar.time) + ".jpg"
        val photoFile = File(requireActivity().getExternalFilesDir("photos"), fileName)
        // The upload starts only after the photo has been written to the file.
        mFotoapparat.takePicture().saveToFile(photoFile).whenAvailable {
            callFaceMatchingApi(photoFile)
        }
    }

    private var isMatching = false
    override fun initViews(savedInstanceState: Bundle?) {

        // A stored value of "0" selects the front lens; any other value selects the back lens.
        val isDesignatedCamera = SharedPreferencesUtil.getString(requireActivity(), "0")
        isMatching = false

        mFotoapparat = Fotoapparat.with(requireActivity())
            .into(viewBinding.cameraView)           // view which will draw the camera preview
            .lensPosition(if ("0" == isDesignatedCamera) front() else back())
            .frameProcessor(
                FaceDetectorProcessor.with(requireActivity())
                    .listener(
                        FaceDetectorProcessor.OnFacesDetectedListener {
                            // Each processed frame's detected faces replace the rectangles drawn
                            // over the preview.
                            viewBinding.rectanglesView.setRectangles(it)
                        }
                    )
                    .build()
            )
            .logger(
                loggers(
                    logcat(),
                    fileLogger(requireActivity())
                )
            )
            .build()

    }

    override fun onDestroy() {
        super.onDestroy()
        myHandler.stop()
    }

    override fun onPause() {
        super.onPause()
        // The timer is stopped along with the camera, so no tick fires a capture on a stopped
        // camera.
        myHandler.stop()
        mFotoapparat.stop()
        RcLog.info("removeCallbacksAndMessages===================")
    }

    override fun onResume() {
        super.onResume()
        // Stopping first means a resume without a matching pause does not queue a second timer
        // chain or start the camera twice.
        try {
            mFotoapparat.stop()
            myHandler.stop()
        } catch (ignore: Exception) {
        }
        mFotoapparat.start()
        myHandler.start()

        // Clears a flag left set by an attempt abandoned during the pause.
        isMatching = false
    }

    /**
     * Fires every 3 seconds; the flag check skips ticks while a capture or upload is still in
     * progress.
     */
    private val myHandler: MyHandler = MyHandler {
        if (!isMatching) {
            isMatching = true
            takePicture()
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAuthFaceMatchingBinding {
        return FragmentAuthFaceMatchingBinding.inflate(inflater, container, false)
    }

    /**
     * Repeats a callback by having its runnable repost itself. The first run comes 3 seconds after
     * start, and stop removes the pending post to end the chain.
     */
    class MyHandler(private val callback: () -> Unit) {
        /**
         * The no-argument Handler binds to the looper of the thread that constructs the fragment.
         */
        private val handler = Handler()
        private val runnable = object : Runnable {
            override fun run() {
                callback()
                // The delay is reposted after the callback returns, so the 3-second period is
                // measured from the end of each callback.
                handler.postDelayed(this, 3000)
            }
        }

        fun start() {
            handler.postDelayed(runnable, 3000)
        }

        fun stop() {
            handler.removeCallbacks(runnable)
        }
    }
}
