/*
 * Bound service that connects a USB fingerprint reader, loads the lab's stored fingerprints from
 * the server and matches a captured finger against them. Matching starts only after two things
 * have happened: the device has connected and a non-empty fingerprint list has arrived. Each of
 * these sets its flag and then calls lazyVerify, so whichever finishes last starts the capture.
 * Results never go to callers directly. They go out as local broadcasts for a toast, a retry, a
 * success or a failure. Clients work through FingerBinder.
 */
package com.ralvefen.eboard.finger

import android.app.Service
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.os.Binder
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralvefen.eboard.LabApp
import com.meldavik.fp.client.Callback
import com.meldavik.fp.client.TcFingerClient
import com.meldavik.fp.entity.FingerResult
import com.meldavik.fp.util.FpConfig
import com.meldavik.fp.util.Logs
import com.meldavik.fp.util.OnUsbConnectListener
import com.meldavik.fp.util.USBUtil
import com.rc.core.log.RcLog
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.UserFingerVo

import io.reactivex.disposables.CompositeDisposable

import java.nio.charset.Charset

class FingerService : Service() {

    /**
     * Built on first use; every onBind returns this same instance.
     */
    private val mBinder by lazy { FingerBinder() }

    /**
     * Set by the connect listener. It is one of the two conditions lazyVerify waits for.
     */
    private var mDeviceConnected = false
    /**
     * Set only when the lab fingerprint query returns a non-empty list. It is the other condition
     * for lazyVerify.
     */
    private var mLabFingerSuccess = false
    /**
     * True while a capture and match is in flight, which keeps lazyVerify from starting a second
     * one. Both callback branches of verify clear it.
     */
    private var mMatching = false
    private var mClient: TcFingerClient? = null
    private var mTemplate: ByteArray? = null
    /**
     * Stored templates that each capture is compared against. Each successful non-empty query
     * replaces them.
     */
    private var mFingers: List<UserFingerVo>? = null

    companion object {
        /**
         * Assigned in initDevice during onCreate. releaseDevice reads it, so it is set before
         * onDestroy can run.
         */
        lateinit var mUsbUtil: USBUtil

        /**
         * ACTION_TOAST and ACTION_MATCH_FAILURE carry a "message" string extra.
         * ACTION_MATCH_SUCCESS carries a "data" UserFingerVo. ACTION_MATCH_LOOP has no extras.
         */
        const val ACTION_TOAST = "com.ralvefen.eboard.finger:TOAST"
        const val ACTION_MATCH_LOOP = "com.ralvefen.eboard.finger:MATCH_LOOP"
        const val ACTION_MATCH_SUCCESS = "com.ralvefen.eboard.finger:MATCH_SUCCESS"
        const val ACTION_MATCH_FAILURE = "com.ralvefen.eboard.finger:MATCH_FAILURE"
    }

    override fun onBind(intent: Intent?): IBinder {
        return mBinder
    }

    override fun onCreate() {
        super.onCreate()
        RcLog.info("[finger init] FingerService#onCreate() initDevice")
        initDevice()
    }

    override fun onDestroy() {
        RcLog.info("[finger] FingerService#onDestroy() releaseDevice")
        releaseDevice()
        super.onDestroy()
    }

    /**
     * 注册指纹
     */
    private fun enroll(callback: Callback, timeout: Int = 30000) {
        // isDeviceReady has already logged and toasted the reason, so this just returns.
        if (!isDeviceReady())
            return
        mClient?.tcEnroll(callback, timeout)
    }

    /**
     * 初始化设备
     */
    private fun initDevice() {
        RcLog.info("[finger init]init finger device")
        // The reader is configured and monitored first. The listener is set before connectDevice,
        // so the connection outcome reaches the handlers below.
        mUsbUtil = USBUtil.getInstance(this)
        mUsbUtil.setProtocol(USBUtil.Protocol.SIMPLE)//协议类型
        FpConfig.setFeatureType(0)//特征类型

        FpConfig.setImageType(1)//图像类型
        FpConfig.setQualityScore(30)// 质量分数过滤
        mUsbUtil.registerMonitor()
        Logs.setsIsLogEnabled(false)// 关闭debug log
        mUsbUtil.setConnectListener(object : OnUsbConnectListener() {
            override fun onConnected(client: TcFingerClient?) {
                RcLog.info("[finger init]指纹设备连接成功")
                mClient = client
                mDeviceConnected = true
                // The device may connect after the fingerprint list has loaded. In that case this
                // call is the one that starts matching.
                lazyVerify()
            }

            override fun onConnectFailed(code: Int, msg: String?) {
                RcLog.info("[finger init]指纹设备连接失败，code=${code},msg=$msg")
                msg?.let { showToast(it) }
            }

            override fun onDisconnected() {
                RcLog.info("[finger init]指纹设备已断开连接")
            }

            override fun onAttach(usbDevice: UsbDevice?) {
                RcLog.info("[finger init]指纹设备onAttach, pid=${usbDevice?.productId},vid:${usbDevice?.vendorId}")
            }

            override fun onDettach(usbDevice: UsbDevice?) {
                RcLog.info("[finger init]指纹设备onDettach, pid=${usbDevice?.productId},vid:${usbDevice?.vendorId}")
            }
        })
        mUsbUtil.connectDevice()
    }

    /**
     * 检测设备是否就绪
     */
    private fun isDeviceReady(): Boolean {
        // A null client means onConnected has not run yet.
        mClient ?: let {
            RcLog.info("[finger ready]指纹设备未连接")
            showToast("设备未连接")
            return false
        }
        if (mClient!!.isBusy) {
            RcLog.info("[finger ready]指纹设备忙")
            showToast("设备忙")
            return false
        }
        return true
    }

    private fun lazyVerify() {
        // For example, if fingers are loaded and the device is connected but a match is still
        // running, nothing happens until mMatching is cleared.
        if (mLabFingerSuccess && mDeviceConnected && !mMatching) {
            verify()
        }
    }

    private fun loopMatch() {
        sendLocalBroadcast(Intent().apply {
            action = ACTION_MATCH_LOOP
        })
    }

    private fun onMatchFailure(message: String) {
        sendLocalBroadcast(Intent().apply {
            putExtra("message", message)
            action = ACTION_MATCH_FAILURE
        })
    }

    private fun onMatchSuccess(userVo: UserFingerVo) {
        sendLocalBroadcast(Intent().apply {
            putExtra("data", userVo)
            action = ACTION_MATCH_SUCCESS
        })
    }

    /**
     * 查询实验室的指纹，成功后开始验证
     */
    private fun queryLabFingers() {
        // Without a lab config or labId, the method returns before any request is made.
        ApiRepository
            .getFingerList(LabApp.sLabConfig?.labId ?: return)
            .subscribe({
                // A null or empty list leaves mLabFingerSuccess false, so verification never
                // starts from this response.
                if (!it.isNullOrEmpty()) {
                    RcLog.info("指纹获取成功\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7")
                    mFingers = it
                    mLabFingerSuccess = true
                    lazyVerify()
                }
            }, {
                RcLog.info("指纹获取失败\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7")
                it.printStackTrace()
            }).run {
                val compositeDisposable = CompositeDisposable()
                if (!compositeDisposable.isDisposed)
                    compositeDisposable.add(this)
            }
            .run {
                RcLog.info("指纹获取失败结束\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7")
            }
    }

    /**
     * 释放设备
     */
    private fun releaseDevice() {
        RcLog.info("[finger service]disconnect finger device")
        mUsbUtil.unRegisterMonitor()
        mUsbUtil.asynDisconnectDevice()
    }

    private fun sendLocalBroadcast(intent: Intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun showToast(message: String) {
        sendLocalBroadcast(Intent().apply {
            putExtra("message", message)
            action = ACTION_TOAST
        })
    }

    /**
     * 验证指纹
     */
    private fun verify(timeout: Int = 5000) {
        if (!mMatching && !isDeviceReady()) return
        RcLog.info("指纹对比初始化成功\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7\u00b7")
        // Set before the asynchronous capture, so a lazyVerify that arrives in the meantime does
        // not start a second capture.
        mMatching = true
        mClient?.tcGetFeature(timeout, object : Callback() {
            override fun onError(errorCode: Int) {
                RcLog.info(
                    "[finger match]指纹比对失败,errorCode=${errorCode}," +
                            "errorInfo=${FingerErrorCode.decode(errorCode)}"
                )
                // Cleared before broadcasting, so a retry sent in response to ACTION_MATCH_LOOP
                // can get through lazyVerify.
                mMatching = false
                // These three codes ask the receiver to retry through ACTION_MATCH_LOOP. Every
                // other code is reported as a failure with its decoded text.
                if (-13 == errorCode || -17 == errorCode || -15 == errorCode) {
                    loopMatch()
                } else {
                    onMatchFailure("验证失败，${FingerErrorCode.decode(errorCode)}")
                }
            }

            override fun onSuccess(result: FingerResult?) {
                RcLog.info("对比指纹当前用户指纹数量：${mFingers?.size}")
                // 与所有指纹逐一比对，保留最后一个匹配的用户
                var compareResult: UserFingerVo? = null
                for (fingerVo in mFingers ?: emptyList()) {
                    // A stored template is the bytes of its string in the platform default
                    // charset, which are then compared with the captured template.
                    val feature = fingerVo.finger.toByteArray(Charset.defaultCharset())
                    RcLog.info("对比本地库指纹=-！！！！feature：${feature}")
                    val template = result!!.template
                    val matchResult = mClient!!.tcMatch(template, feature)
                    RcLog.info("对比本地库指纹=-！！！！matchResult：${matchResult}")
                    // A score must be at least 30 to count as a match. For example, 29 is rejected
                    // and 30 is accepted.
                    if (matchResult!!.score > 29) {
                        RcLog.info("[finger match]指纹比对成功, score=${matchResult.score}, userId=${fingerVo.userId}, userName=${fingerVo.userName}, userType=${fingerVo.userType}")
                        compareResult = fingerVo
                    }
                }
                // Cleared only after every stored template has been compared.
                mMatching = false
                if (compareResult != null) {
                    onMatchSuccess(compareResult)
                } else {
                    onMatchFailure("验证失败")
                }
            }
        })
    }

    /**
     * The binder names do not line up with the service methods. Binder lazyVerify reloads
     * fingerprints and then verifies through the query callback. Binder verify calls the guarded
     * service lazyVerify, which acts only when both flags are set and no match is running.
     */
    inner class FingerBinder : Binder() {
        fun enroll(callback: Callback, timeout: Int = 30000) {
            this@FingerService.enroll(callback, timeout)
        }

        fun lazyVerify() {
            this@FingerService.queryLabFingers()
        }

        fun verify() {
            this@FingerService.lazyVerify()
        }
    }
}
