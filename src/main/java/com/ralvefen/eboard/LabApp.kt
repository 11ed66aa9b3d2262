/*
 * Sets the app up at process start: screen density, speech audio, crash reporting, HTTP and MQTT
 * settings and the X5 web engine, in that order in onCreate, with MultiDex installed earlier in
 * attachBaseContext. When a token-expired local broadcast arrives and SplashActivity is not on
 * top, the app shows a toast and queues a main-thread message. That message relaunches
 * SplashActivity in a cleared task after 1.5 seconds. The companion fields hold the current user,
 * lab configuration and notice list for the rest of the app to read and set.
 */
package com.ralvefen.eboard

import android.app.ActivityManager
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.support.multidex.MultiDex
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.common.Constants.Bugly
import com.ralvefen.eboard.common.Constants.MqttConfig
import com.ralvefen.eboard.common.Constants.NetExtra
import com.ralvefen.eboard.iflytek.AudioPlayerManager
import com.ralvefen.eboard.sp.EnvSp
import com.ralvefen.eboard.ui.SplashActivity
import com.rc.core.util.CrashHandler
import com.rc.core.util.ScreenAdapter
import com.rc.httpcore.HttpClient
import com.rc.httpcore.config.ConfigCore
import com.rc.httpcore.config.ConfigFactory
import com.rc.httpcore.vo.response.LabConfig
import com.rc.httpcore.vo.response.NoticeSummaryVo
import com.rc.httpcore.vo.response.UserVo
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.smtt.sdk.QbSdk
import kotlin.jvm.JvmField

class LabApp : Application() {

    private fun initBugly() {
        CrashReport.initCrashReport(this, Bugly.APP_ID, true)
        // The device id is "EBOARD_" plus the device serial, or "NULL" when reading the serial
        // throws.
        CrashReport.setDeviceId(this, CommonUtils.getAndroidId())
    }

    private fun initHttpConfig() {

        // HttpClient gets the app context and default token before the saved environment is read
        // below. If no environment is saved, the base URLs passed to ConfigCore are null and the
        // API version falls back to NetExtra.API_VERSION.
        HttpClient.run {
            init(this@LabApp)
            setToken(NetExtra.TOKEN)
            vName = "1.1.1-alpha-acme"
        }

        //获取自定义配置
        val envConfig = EnvSp.loadEnv(this@LabApp)
        //默认release配置参数
        val configParam = ConfigFactory.buildReleaseConfig
        //mqtt配置
        MqttConfig.initMqttConfig(configParam, envConfig)
        //初始化http配置
        ConfigCore.initConfig(
            configParam,
            envConfig?.baseUrl, envConfig?.signInCheckBaseUrlSp,
            envConfig?.apiVersion ?: NetExtra.API_VERSION
        )

        LocalBroadcastManager.getInstance(this)
            .registerReceiver(
                object : BroadcastReceiver() {
                    override fun onReceive(context: Context?, intent: Intent?) {
                        if (!topActivityIsSplashActivity()) {
                            Toast.makeText(this@LabApp, "登录过期，请重新登录", Toast.LENGTH_SHORT).show()
                            // Message 1 is the only one the handler acts on, and the delay lets
                            // the toast show before the relaunch.
                            mUiHandler.sendEmptyMessageDelayed(1, 1500)
                        }
                    }
                },
                IntentFilter("com.rc.core.token_expired")
            )

    }

    private fun initX5() {
        val map = mapOf<String, Boolean>(
            "use_speedy_classloader" to true,
            "use_dexloader_service" to true
        )

        QbSdk.initTbsSettings(map)

        QbSdk.setDownloadWithoutWifi(true)

        QbSdk.initX5Environment(this, object : QbSdk.PreInitCallback {
            override fun onCoreInitFinished() {}
            override fun onViewInitFinished(loaded: Boolean) {}
        })
    }

    /**
     * Built when the app object is constructed, before onCreate, so it already exists when the
     * receiver first fires.
     */
    private val mUiHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (1 == msg.what) {
                Intent().run {
                    // NEW_TASK is needed to start an activity from the application context, and
                    // CLEAR_TASK removes the activities already in the task.
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    setClass(this@LabApp, SplashActivity::class.java)
                    // Resolves to the Handler, not the Intent, and drops other queued restart
                    // messages, so several expiry broadcasts in a row start SplashActivity once.
                    removeCallbacksAndMessages(null)
                    startActivity(this)
                }
            }
        }
    }

    private fun topActivityIsSplashActivity(): Boolean {
        return try {
            var am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            SplashActivity::class.java.name == am.getRunningTasks(1).get(0).topActivity?.className
        } catch (e: Exception) {
            // Any failure, such as an empty task list, counts as not being on the splash screen,
            // so the toast and restart still happen.
            false
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs after super so the base context is in place for MultiDex.
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()
        ScreenAdapter.initAppDensity(this)
        AudioPlayerManager.init(this)//语音合成初始化
        CrashHandler.initCrash(this)
        initBugly()
        initHttpConfig()
        initX5()
    }


    companion object {
        @JvmField
        var sUserVo: UserVo? = null //用户信息
        @JvmField
        var sLabConfig: LabConfig? = null //实验室配置
        @JvmField
        var sNoticeList :List<NoticeSummaryVo>? = null //公告列表
    }

}
