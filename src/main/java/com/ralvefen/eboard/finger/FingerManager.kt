/*
 * Wraps a USB fingerprint reader for enrolling and verifying users. initDevice configures the
 * reader library, registers the USB monitor and starts an asynchronous connect, and the connect
 * listener stores the client and notifies the listener. setFingers loads the stored templates, and
 * lazyVerify starts verify only once templates are loaded and the device is connected. verify
 * captures one feature and scores it against every stored template. releaseDevice needs initDevice
 * to have run first.
 */
package com.ralvefen.eboard.finger

import android.content.Context
import android.hardware.usb.UsbDevice
import android.util.Base64

import com.meldavik.fp.client.Callback
import com.meldavik.fp.client.TcFingerClient
import com.meldavik.fp.entity.FingerResult
import com.meldavik.fp.util.FpConfig
import com.meldavik.fp.util.Logs
import com.meldavik.fp.util.OnUsbConnectListener
import com.meldavik.fp.util.USBUtil
import com.rc.core.log.RcLog
import com.rc.httpcore.vo.response.UserFingerVo

class FingerManager(private val listener: OnFingerListener?) {

    private var mDeviceConnected = false
    private var mClient: TcFingerClient? = null
    /**
     * Assigned only in initDevice, so calling releaseDevice before initDevice throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mUsbUtil: USBUtil
    /**
     * Set by setFingers and never reset here; lazyVerify checks it together with mDeviceConnected.
     */
    private var mLabFingerSuccess: Boolean = false

    private var mFingers: List<UserFingerVo>? = null

    /**
     * 初始化
     */
    fun initDevice(appContext: Context) {
        RcLog.info("[finger init]init finger device")
        mUsbUtil = USBUtil.getInstance(appContext)

        mUsbUtil.setProtocol(USBUtil.Protocol.SIMPLE)
        FpConfig.setFeatureType(0)
        FpConfig.setImageType(1)
        FpConfig.setQualityScore(30)
        FpConfig.setCheckFingerQty(true)
        mUsbUtil.registerMonitor()

        Logs.setsIsLogEnabled(false)

        // Connection results arrive later through this listener. onConnected is the only place
        // mClient is set, so isDeviceReady rejects enroll and verify until it has fired.
        mUsbUtil.setConnectListener(object : OnUsbConnectListener() {
            override fun onDettach(usbDevice: UsbDevice?) {
                RcLog.info("[finger enroll]指纹设备onDettach, pid=${usbDevice?.productId},vid:${usbDevice?.vendorId}")
            }

            override fun onDisconnected() {
                RcLog.info("[finger enroll]指纹设备已断开连接")
            }

            override fun onConnectFailed(code: Int, msg: String?) {
                RcLog.info("[finger enroll]指纹设备连接失败，code=${code},msg=${msg}")
                if (msg != null) {
                    FingerManager@ listener?.showToast(msg)
                }
            }

            override fun onAttach(usbDevice: UsbDevice?) {
                RcLog.info("[finger enroll]指纹设备onAttach, pid=${usbDevice?.productId},vid:${usbDevice?.vendorId}")
            }

            override fun onConnected(client: TcFingerClient?) {
                RcLog.info("[finger enroll]指纹设备连接成功")
                FingerManager@ mClient = client
                FingerManager@ mDeviceConnected = true
                FingerManager@ listener?.onConnected()
            }
        })

        mUsbUtil.connectDevice()
    }

    fun setFingers(fingers: List<UserFingerVo>) {
        FingerManager@ mFingers = fingers
        // An empty list still counts as loaded; verify then finds no match and reports failure.
        mLabFingerSuccess = true
    }

    /**
     * 指纹录入
     */
    fun enroll(callback: Callback, timeout: Int = 30000) {
        // When the client is missing or busy, a toast is shown and the callback is never invoked.
        if (!isDeviceReady()) return
        mClient?.tcEnroll(callback, timeout)
    }

    /**
     * 指纹数据已加载且设备已连接时验证
     */
    fun lazyVerify() {
        // If either flag is still false, this returns silently, without the toast that
        // isDeviceReady would show.
        if (mLabFingerSuccess && mDeviceConnected) {
            verify()
        }
    }

    /**
     * 指纹验证
     */
    fun verify(timeout: Int = 5000) {
        if (!isDeviceReady()) return

        mClient?.tcGetFeature(timeout, object : Callback() {
            override fun onError(errorCode: Int) {
                RcLog.info("[finger match]指纹比对失败," +
                        "errorCode=${errorCode},errorInfo=${FingerErrorCode.decode(errorCode)}")

                // These three codes restart capture with the default 5000 ms timeout, not the
                // timeout that was passed in.
                if (-13 == errorCode || -17 == errorCode || -15 == errorCode) {
                    // 重新采集
                    verify()
                } else {
                    FingerManager@ listener?.onMatchFailure(
                            "验证失败，${FingerErrorCode.decode(errorCode)}"
                    )
                }
            }

            override fun onSuccess(result: FingerResult?) {
                // A score above 29 is a match, as in FingerService; the last matching finger wins.
                var matched: UserFingerVo? = null
                mFingers?.forEach { finger ->
                    val fingerFeature = Base64.decode(finger.finger, Base64.NO_WRAP)
                    // If mClient is null, matchResult is null and this finger is skipped.
                    val matchResult = FingerManager@ mClient?.tcMatch(result?.template, fingerFeature)
                    if (matchResult != null && matchResult.score > 29) matched = finger
                }

                // Copying into a val allows the null check to smart-cast, which the
                // lambda-captured var does not allow.
                val user = matched
                if (user != null) {
                    FingerManager@ listener?.onMatchSuccess(user)
                } else {
                    FingerManager@ listener?.onMatchFailure("验证失败")
                }
            }
        })
    }

    /**
     * 释放设备
     */
    fun releaseDevice() {
        RcLog.info("[finger release]disconnect finger device")
        // Monitoring stops before the asynchronous disconnect; mClient and mDeviceConnected keep
        // their old values.
        mUsbUtil.unRegisterMonitor()
        mUsbUtil.asynDisconnectDevice()
    }

    /**
     * Checks for a missing client first and a busy client second, with a different toast for each.
     */
    private fun isDeviceReady(): Boolean {
        if (null == mClient) {
            RcLog.info("[finger ready]指纹设备未连接")
            FingerManager@ listener?.showToast("设备未连接")
            return false
        }

        if (mClient?.isBusy == true) {
            RcLog.info("[finger ready]指纹设备忙")
            FingerManager@ listener?.showToast("设备忙！！！")
            return false
        }

        return true
    }
}
