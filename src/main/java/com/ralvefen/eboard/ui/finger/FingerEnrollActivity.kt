/*
 * Runs fingerprint enrollment for one user whose id, name, type and finger key come from the
 * launching intent. A FingerHelper, registered as a lifecycle observer, drives the capture, and
 * each progress code from its callback changes the prompt text and finger image. Capture starts
 * one second after every resume, and again one second after a "设备忙" toast. On success, the
 * template is sent as a string to ApiRepository.addUserFinger, together with the user fields and
 * CommonUtils.getAndroidId(). The screen then finishes with RESULT_OK three seconds after the call
 * emits. A failed capture shows a dialog whose button restarts enrollment.
 */
package com.ralvefen.eboard.ui.finger

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle

import android.view.View
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityFingerEnrollBinding
import com.ralvefen.eboard.finger.FingerHelper
import com.ralvefen.eboard.finger.OnFingerListener
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.meldavik.fp.entity.FingerResult
import com.meldavik.fp.util.FileUtils
import com.rc.core.log.RcLog
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.UserFingerVo
import java.nio.charset.Charset

/**
 * 指纹录入
 */
class FingerEnrollActivity : BaseCountDownActivity<ActivityFingerEnrollBinding>() {

    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }
    override val mNavView: NavViewCompat  by lazy { viewBinding.navView }
    private lateinit var mFingerHelper: FingerHelper//指纹帮助类
    private lateinit var mUserId: String//用户id
    private lateinit var mUserName: String//用户名字
    /**
     * Placement step: 1 for the first press, 2 after the first lift, 3 once the finger is placed
     * again. It is reset to 1 on error and on success.
     */
    private var mEnrollIdx = 1//当前指纹录入进度
    private lateinit var mUserType: String//用户类型
    lateinit var ac: Activity

    private lateinit var mFingerKey: String//当前手指标志

    override fun initViews(savedInstanceState: Bundle?) {
        ac = this
        // Each of the four extras must be present, because !! throws NullPointerException when one
        // is missing. They are read before super.initViews is called.
        mUserId = intent.getStringExtra("userId")!!
        mUserName = intent.getStringExtra("userName")!!
        mUserType = intent.getStringExtra("userType")!!
        mFingerKey = intent.getStringExtra("fingerKey")!!
        super.initViews(savedInstanceState)
        viewBinding.tipGroup.visibility = View.VISIBLE
        viewBinding.enrollGroup.visibility = View.GONE
    }


    /**
     * The helper is created and added as an observer here, and onDestroy removes it, so it
     * receives the activity's lifecycle events in between.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //指纹帮助类
        mFingerHelper = generateFingerHelper()
        //添加指纹生命管理
        lifecycle.addObserver(mFingerHelper)
    }

    override fun onDestroy() {
        super.onDestroy()
        //移除指纹生命管理
        lifecycle.removeObserver(mFingerHelper)

    }

    /**
     * Because enroll is posted on every resume, coming back to this screen starts a new capture
     * one second later.
     */
    override fun onResume() {
        super.onResume()
        //开始录入
        viewBinding.titleBar.postDelayed({ enroll() }, 1000)
    }

    /**
     * 展示录入指纹提示信息
     */
    private fun displayMessage(message: String) {
        // The tip group stays visible until the first message arrives. After that, only the enroll
        // group with its text is shown.
        viewBinding.tipGroup.visibility = View.GONE
        viewBinding.enrollGroup.visibility = View.VISIBLE
        viewBinding.enrollText.text = message
    }

    /**
     * 生成指纹帮助类
     */
    private fun generateFingerHelper(): FingerHelper {
        return FingerHelper(object : OnFingerListener {
            override fun showToast(message: String) {
                if (isFinishing) return
                this@FingerEnrollActivity.showToast(message)
                // Only this exact text schedules a retry. Any other message is just shown as a
                // toast.
                if ("设备忙" == message) {
                    viewBinding.titleBar.postDelayed({ enroll() }, 1000)
                }
            }
        })
    }

    /**
     * 指纹录入
     */
    fun enroll() {

        mFingerHelper.enroll(object : com.meldavik.fp.client.Callback() {
            override fun onError(errorCode: Int) {
                // Callbacks that arrive once finishing has begun are dropped, so a closing screen
                // gets no dialog or view update.
                if (isFinishing) return

                RcLog.info("[finger enroll]指纹注册失败,errorCode=$errorCode,mEnrollIdx=$mEnrollIdx")
                // The dialog cannot be cancelled, and its only button restarts enrollment.
                // mEnrollIdx is already back to 1 before the button can be pressed.
                AlertDialog.Builder(ac).setTitle("提示").setMessage("录入失败").setCancelable(false)
                    .setPositiveButton("重新录入") { _, _ ->
                        displayMessage("请再次放置手指")
                        enroll()
                    }.show()
                mEnrollIdx = 1
            }

            override fun onProcess(code: Int, result: FingerResult?) {
                if (isFinishing) return

                RcLog.info("[finger enroll]指纹注册进度,code=$code,mEnrollIdx=$mEnrollIdx")
                // Trace: code 1 at step 1 leaves the prompt as it is. -11 then shows the lift
                // prompt with icon_zw_ss and moves to step 2. The next 1 asks for another
                // placement and moves to step 3. The next -11 shows icon_zw_ls. Codes not listed
                // here are ignored.
                when (code) {
                    1 -> {
                        if (mEnrollIdx > 1) {
                            displayMessage("请再次放置手指")
                        }
                        if (2 == mEnrollIdx) {
                            mEnrollIdx = 3
                        }
                    }
                    -201  -> displayMessage("手指偏左")
                    -202  -> displayMessage("手指偏右")
                    -203  -> displayMessage("手指偏上")
                    -204  -> displayMessage("手指偏下")
                    -205 -> displayMessage("手指太湿")
                    -206 -> displayMessage("手指太干")
                    -11 -> {//抬起手指
                        displayMessage("请抬起手指")
                        if (1 == mEnrollIdx) {
                            viewBinding.enrollImage.setImageResource(R.mipmap.icon_zw_ss)
                            mEnrollIdx = 2
                        }
                        if (3 == mEnrollIdx) {
                            viewBinding.enrollImage.setImageResource(R.mipmap.icon_zw_ls)
                        }
                    }
                }
            }

            override fun onSuccess(result: FingerResult?) {
                if (isFinishing) return

                // The template may be null. It is still passed on, and in that case vo.finger is
                // set to null.
                val template = result?.template
                RcLog.info("[finger enroll]指纹注册成功================================")
                RcLog.info("[finger enroll]enroll index：$mEnrollIdx")
                RcLog.info("[finger enroll]template length：${template?.size ?: 0}")
                RcLog.info("[finger enroll]指纹注册成功================================")

                mEnrollIdx = 1
                viewBinding.enrollImage.setImageResource(R.mipmap.icon_zw_yb)

                //存指纹到数据库
                callSaveFingerApi(template)
            }

        })

    }

    private fun saveTemplateToDisk(
        bytes: ByteArray?, filePath: String?
    ) {
        if (bytes == null) {
            RcLog.info("指纹库添加失败---------------------------")
            return
        }
        FileUtils.writeFile(filePath, bytes)
    }

    /**
     * 存指纹到数据库
     */
    private fun callSaveFingerApi(template: ByteArray?) {
        showLoading("保存中...")
        val vo = UserFingerVo()
        RcLog.info("存储指纹到数据库前template length：${template?.size ?: 0}")
        // The bytes are decoded as text in the platform default charset. Byte sequences that are
        // invalid in that charset get replacement characters, so the string length can differ from
        // the byte count, which the two log lines show.
        vo.finger = if (null != template) String(template, Charset.defaultCharset()) else null
        RcLog.info("存储指纹到数据库后finger length：${vo.finger?.length ?: 0}")
        vo.fingerKey = mFingerKey
        vo.num = CommonUtils.getAndroidId()
        vo.userId = mUserId
        vo.userName = mUserName
        vo.userType = mUserType
        val mPostFace =
            ApiRepository.addUserFinger(vo).subscribe({ b: Boolean ->
                dismissLoading()
                // Any value emitted by addUserFinger, true or false, leads to this text and the
                // delayed RESULT_OK finish.
                viewBinding.enrollText.text = "指纹录入成功，3秒后返回"
                viewBinding.enrollText.postDelayed({
                    setResult(Activity.RESULT_OK)
                    finish()
                },3000)
            }) { e: Throwable ->
                dismissLoading()
                // On failure, the screen stays open with the loading dialog dismissed, and no new
                // capture is scheduled.
                showNetError(e)
                e.printStackTrace()
            }
        addDisposable(mPostFace)

    }

    override fun createViewBinding(): ActivityFingerEnrollBinding {
        return ActivityFingerEnrollBinding.inflate(layoutInflater)
    }

    /**
     * Returning true turns on the base class's back countdown for this screen.
     */
    override fun enabledBackCountDown(): Boolean {
        return true
    }
}
