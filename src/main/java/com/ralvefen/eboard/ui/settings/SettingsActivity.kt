/*
 * Shows the device's current server, security-check and MQTT endpoints, credentials, API version,
 * camera value and scan-port settings, and lets an operator enter replacements. initData fills the
 * current-value labels when the screen starts, and initListener wires the back, version
 * long-press, API version picker, scan settings and confirm controls. Confirm runs changeEen,
 * which checks every input, saves the camera value and an EnvConfig, then posts a delayed message
 * that WeakReferenceHandler turns into an app restart. The chosen API version travels from the
 * picker to changeEen through the apiVersion view's tag. onDestroy drops any pending message.
 */
package com.ralvefen.eboard.ui.settings

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.common.Constants
import com.ralvefen.eboard.databinding.ActivitySettingsBinding
import com.ralvefen.eboard.sp.EnvConfig
import com.ralvefen.eboard.sp.EnvSp
import com.ralvefen.eboard.sp.PortDevicesSp
import com.ralvefen.eboard.ui.SplashActivity
import com.ralvefen.eboard.utils.SharedPreferencesUtil
import com.rc.core.ui.ActivityCollector
import com.rc.core.ui.activity.RcBaseActivity
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.HttpConfig
import java.lang.ref.WeakReference
import java.util.Locale

class SettingsActivity : RcBaseActivity<ActivitySettingsBinding>() {

    /**
     * Created on first use, which is the send in changeEen; it holds the activity only weakly.
     */
    private val weakHandler: WeakReferenceHandler by lazy {
        WeakReferenceHandler(this)
    }

    override fun initData() {
        viewBinding.androidId.text = CommonUtils.getAndroidId()
        viewBinding.versionName.text = DeviceUtils.getVersionName(this)

        viewBinding.curEnv.text = HttpConfig.API_BASE_URL
        viewBinding.curSafetyEnv.text = HttpConfig.SIGN_IN_CHECK_BASE_URL

        val config = EnvSp.loadEnv(this)
        // With no saved config, or no apiVersion in it, the Constants default is shown and stored.
        val apiVersion = config?.apiVersion ?: Constants.NetExtra.API_VERSION
        viewBinding.apiVersion.text = HttpConfig.ApiVersion.values().firstOrNull {
            it.code == apiVersion
        }?.desc
        // If no ApiVersion code matches, the label gets null text, but the tag still keeps the
        // value that the picker and changeEen read.
        viewBinding.apiVersion.tag = apiVersion

        viewBinding.curMqttEnv.text = Constants.MqttConfig.SERVER_URI
        viewBinding.curMqttName.text = Constants.MqttConfig.U_NAME
        viewBinding.curMqttPwd.text = Constants.MqttConfig.U_PWD
        viewBinding.curSettingPwd.text =
            EnvSp.loadEnv(this)?.settingPwd ?: "admin@098&"

        val curCamera = SharedPreferencesUtil.getString(this, "0")
        viewBinding.edCamera.setText(curCamera.toString())

        loadScanConfig()
    }

    override fun initListener() {
        viewBinding.back.setOnClickListener {
            // Closes every tracked activity, then starts SplashActivity so the app opens from its
            // entry screen.
            ActivityCollector.finishAll()
            Intent(this, SplashActivity::class.java)
                .also {
                    startActivity(it)
                }
        }

        // Returning true consumes the long press so it does not also count as a normal click.
        viewBinding.versionInfoLayout.setOnLongClickListener {
            startActivity(Intent(Settings.ACTION_SETTINGS))
            finish()
            true
        }

        viewBinding.apiVersion.setOnClickListener {
            val ss = HttpConfig.ApiVersion.values().map {
                it.desc
            }.toTypedArray()

            // Falls back to the Constants default when the tag was never set or is not an Int.
            val curVersion = viewBinding.apiVersion.tag as? Int
                ?: Constants.NetExtra.API_VERSION
            AlertDialog.Builder(this)
                .setTitle("选择Api版本")
                .setSingleChoiceItems(ss, curVersion) { di, i ->
                    viewBinding.apiVersion.tag = i
                    // The picked item's text is shown; the dialog closes as soon as an item is
                    // tapped.
                    viewBinding.apiVersion.text = ss[i]
                    di.dismiss()
                }
                .show()
        }

        viewBinding.scan.setOnClickListener {
            Intent(this, ScanSettingsActivity::class.java).also {
                // The REQ_SCAN code lets onActivityResult refresh the scan label when this screen
                // returns.
                startActivityForResult(it, REQ_SCAN)
            }
        }

        viewBinding.confirm.setOnClickListener {
            changeEen()
        }
    }

    private fun changeEen() {
        // Checks run in field order and stop at the first empty one, so nothing is saved unless
        // every field has text.
        val env = viewBinding.curEnvInput.text.toString().trim()
        if (env.isEmpty()) {
            showToast("服务器新环境不能为空！")
            return
        }
        val safetyEnv = viewBinding.curEnvSafetyInput.text.toString().trim()
        if (safetyEnv.isEmpty()) {
            showToast("安全准入检测新环境不能为空！")
            return
        }
        val mqEnv = viewBinding.curMqttEnvInput.text.toString().trim()
        if (mqEnv.isEmpty()) {
            showToast("MQTT新环境不能为空！")
            return
        }
        val mqttName = viewBinding.curMqttNameInput.text.toString().trim()
        if (mqttName.isEmpty()) {
            showToast("MQTT账号不能为空！")
            return
        }
        val mqttPwd = viewBinding.curMqttPwdInput.text.toString().trim()
        if (mqttPwd.isEmpty()) {
            showToast("MQTT密码不能为空！")
            return
        }
        val settingPwd = viewBinding.curSettingPwdInput.text.toString().trim()
        if (settingPwd.isEmpty()) {
            showToast("工程模式密码不能为空！")
            return
        }
        val curCamera = viewBinding.edCamera.text.toString().trim()
        if (curCamera.isEmpty()) {
            showToast("摄像头参数有误！")
            return
        }

        // The camera value is stored on its own, before the EnvConfig save.
        SharedPreferencesUtil.putString(this, curCamera)

        val apiVersion = viewBinding.apiVersion.tag as? Int ?: Constants.NetExtra.API_VERSION
        // Only the two server URLs get a trailing slash; the MQTT address, name and passwords are
        // stored exactly as typed after trimming.
        EnvSp.saveEnv(
            this,
            EnvConfig(
                formatEnv(env),
                formatEnv(safetyEnv),
                mqEnv,
                mqttName,
                mqttPwd,
                settingPwd,
                apiVersion
            )
        )

        // restart the app shortly after the new environment is saved
        weakHandler.sendEmptyMessageDelayed(1, 1500L)
    }

    /**
     * For example, "api" becomes "api/", while "api/" stays as it is, so no second slash is added.
     */
    private fun formatEnv(env: String) = if (!env.endsWith("/")) "$env/" else env


    /**
     * A nested class keeps no hidden link to the activity; if the activity has already been
     * collected, the message does nothing.
     */
    class WeakReferenceHandler(obj: SettingsActivity) : Handler(Looper.getMainLooper()) {
        private val mRef = WeakReference(obj)
        override fun handleMessage(msg: Message) {
            val obj = mRef.get()
            obj?.run {
                CommonUtils.restartApp(this)
            }
        }
    }

    private fun loadScanConfig() {
        val config = PortDevicesSp.loadConfig(this)
        // Locale.US keeps the digits of the baud rate in a fixed format whatever the device
        // language.
        viewBinding.scan.text =
            "path %s, baud rate %d".format(Locale.US, config.path, config.baudRate)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The label is reloaded only when the scan screen reports RESULT_OK; a cancel leaves it
        // unchanged.
        if (requestCode == REQ_SCAN && RESULT_OK == resultCode) {
            loadScanConfig()
        }
    }

    override fun onDestroy() {
        // Clears the pending restart message so the app does not restart after the user has left
        // this screen.
        weakHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun createViewBinding(): ActivitySettingsBinding {
        return ActivitySettingsBinding.inflate(layoutInflater)
    }

    companion object {
        private const val REQ_SCAN = 101
    }
}
