/*
 * Connects to an MQTT broker through MqttWorker and subscribes, once connected, to topics built
 * from the device's androidId or subId. It turns each incoming message into an EventBus event, and
 * some topics trigger a server query or a saved config change first. initMqtt must run before
 * connect or release, because it creates the worker and fills the lateinit fields. A successful
 * connection also starts a repeating heartbeat on mHandler. A valid config message is saved to
 * EnvSp and schedules an app restart on the main looper one second later.
 */
package com.ralvefen.eboard.mqtt

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.common.Constants
import com.ralvefen.eboard.dummy.DummyData
import com.ralvefen.eboard.mqtt.entity.BulletinBoardEntity
import com.ralvefen.eboard.mqtt.entity.EmergencyEntity
import com.ralvefen.eboard.mqtt.entity.EnvEntity
import com.ralvefen.eboard.mqtt.entity.HeartBeatEntity
import com.ralvefen.eboard.mqtt.entity.UpdateEntity
import com.ralvefen.eboard.mqtt.event.BannerEvent
import com.ralvefen.eboard.mqtt.event.BulletinBoardEvent
import com.ralvefen.eboard.mqtt.event.CheckMachineEvent
import com.ralvefen.eboard.mqtt.event.EmergencyEvent
import com.ralvefen.eboard.mqtt.event.LabInfoEvent
import com.ralvefen.eboard.mqtt.event.NoticeMsgEvent
import com.ralvefen.eboard.mqtt.event.ThingsEvent
import com.ralvefen.eboard.mqtt.event.UpdateEvent
import com.ralvefen.eboard.mqtt.event.WarningEvent
import com.ralvefen.eboard.sp.EnvConfig
import com.ralvefen.eboard.sp.EnvSp
import com.google.gson.Gson
import com.rc.core.log.RcLog
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.LabBulletinBoardVo
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference
import kotlin.LazyThreadSafetyMode
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.greenrobot.eventbus.EventBus

/**
 * Singleton reached only through the companion instance, since the constructor is private.
 */
class MqttManager private constructor() {

    private lateinit var clientId: String
    private lateinit var subId: String
    private lateinit var androidId: String
    private lateinit var appContext: Context

    /**
     * A no-argument Handler binds to the looper of the thread that first touches instance, so that
     * thread must have a Looper.
     */
    private val mHandler: Handler = Handler()
    private lateinit var mMqttWorker: MqttWorker
    private val mGson = Gson()

    /**
     * Created on the first accepted config update and bound to the main looper, so the toast and
     * restart run on the UI thread whatever thread the MQTT callback used.
     */
    private val weakHandler by lazy {
        WeakReferenceHandler(this)
    }

    // Shows a notice and restarts the app after the environment config was updated
    class WeakReferenceHandler(obj: MqttManager) : Handler(Looper.getMainLooper()) {
        private val mRef: WeakReference<MqttManager> = WeakReference(obj)
        override fun handleMessage(msg: Message) {
            // If the manager has already been collected, the restart message is dropped silently.
            mRef.get()?.let {
                Toast.makeText(it.appContext, "配置更新，请重新登录", Toast.LENGTH_SHORT).show()
                CommonUtils.restartApp(it.appContext)
            }
        }
    }

    /**
     * Needs a prior initMqtt call, or reading the lateinit mMqttWorker throws
     * UninitializedPropertyAccessException.
     */
    fun connect() {
        mMqttWorker.connect()
    }

    fun initMqtt(subId: String, androidId: String, appContext: Context) {
        RcLog.info("[MQTT] MqttManager init start.")
        // For example, androidId "abc" gives "mqtt_eboard#abc", which the heartbeat also sends as
        // macno.
        clientId = "mqtt_eboard#$androidId"
        this.subId = subId
        this.androidId = androidId
        this.appContext = appContext
        mMqttWorker = MqttWorker(Constants.MqttConfig.SERVER_URI, clientId, Constants.MqttConfig.U_NAME, Constants.MqttConfig.U_PWD)
        mMqttWorker.setListener(object : MqttWorker.Listener {
            override fun messageArrived(topic: String?, message: MqttMessage?) {
                dispatchMessage(topic, message.toString())
            }

            override fun onConnectSuccess() {
                RcLog.info("[MQTT] MqttManager 连接成功.")
                // Ids are appended with no separator, so subId "12" gives "lab/wran12".
                // dispatchMessage must match these exact strings, and all are subscribed at QoS 0.
                mMqttWorker.subscribe(
                        arrayOf(
                                "bg/heart",
                                "lab/apkup$androidId",
                                "lab/function/data$subId",
                                "lab/wran$subId",
                                "lab/news$subId",
                                "lab/hardware/data$subId",
                                "lab/upconfig$androidId",
                                "lab/check$subId",
                                "lab/content$subId",
                                "lab/rotation",
                                "lab/subInfo$subId",
                                "sys/logo"
                        ), 0)

                // The old heartbeat chain is removed first so a reconnect does not start a second
                // one; the first beat goes out after 2 s.
                mHandler.removeCallbacks(mRunSendHeartBeat)
                mHandler.postDelayed(mRunSendHeartBeat, 2000)
            }
        })
    }

    /**
     * Topics are matched by exact string, and any other topic is ignored. Parse or lookup
     * exceptions are caught and printed, so one malformed payload never escapes into the worker's
     * listener.
     */
    private fun dispatchMessage(topic: String?, message: String) {
        try {
            when (topic) {
                "lab/apkup$androidId" -> {
                    val entity = mGson.fromJson(message, UpdateEntity::class.java)
                    EventBus.getDefault().post(UpdateEvent(entity.data))
                }
                "lab/function/data$subId" -> {
                    val entity = mGson.fromJson(message, BulletinBoardEntity::class.java)
                    EventBus.getDefault().post(BulletinBoardEvent(entity.data))
                }
                "lab/wran$subId" -> {
                    // The payload is not read; the warning list is fetched from the server
                    // instead.
                    handleWarning()
                }
                "lab/news$subId" -> {
                    val entity = mGson.fromJson(message, EmergencyEntity::class.java)
                    EventBus.getDefault().post(EmergencyEvent(entity.data.context, entity.data.type))
                }
                "lab/hardware/data$subId" -> {
                    // Payload-less signal: subscribers reload on their own.
                    EventBus.getDefault().post(ThingsEvent())
                }
                "lab/upconfig$androidId" -> {
                    if (updateEnvConfig(message)) {
                        // Clearing pending messages first means several config messages within a
                        // second restart the app once, one second after the last.
                        weakHandler.removeCallbacksAndMessages(null)
                        weakHandler.sendEmptyMessageDelayed(1, 1000)
                    }
                }
                "lab/check$subId" -> {
                    EventBus.getDefault().post(CheckMachineEvent())
                }
                "lab/content$subId" -> {
                    EventBus.getDefault().post(NoticeMsgEvent())
                }
                "lab/rotation" -> {
                    EventBus.getDefault().post(BannerEvent())
                }
                "lab/subInfo$subId" -> {
                    // Carries the raw payload, whereas sys/logo posts the same event type with its
                    // default arguments.
                    EventBus.getDefault().post(LabInfoEvent(message = message))
                }
                "sys/logo" -> {
                    EventBus.getDefault().post(LabInfoEvent())
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleWarning() {
        // A successful result is posted as a WarningEvent, and a failure is only logged and
        // printed.
        val disposable = ApiRepository
                .warnList(subId)
                .subscribe(Consumer { data: List<LabBulletinBoardVo> ->
                    EventBus.getDefault().post(WarningEvent(data))
                }, Consumer { t: Throwable ->
                    RcLog.info("[MQTT] query warning list error. ${t.message}")
                    t.printStackTrace()
                })
        CompositeDisposable().let {
            if (!it.isDisposed) {
                it.add(disposable)
            }
        }
    }

    /**
     * Returns true only when data is present and all five fields are non-empty. The stored setting
     * password and API version are carried over, or defaults are used when no config is stored.
     */
    private fun updateEnvConfig(message: String): Boolean {
        val configEntity = mGson.fromJson(message, EnvEntity::class.java)
        val data = configEntity.data
        // A null data block skips this block and falls through to return false.
        data?.run {
            if (baseUrl.isNullOrEmpty())
                return false
            if (signinBaseUrl.isNullOrEmpty())
                return false
            if (mqttUrl.isNullOrEmpty())
                return false
            if (mqttName.isNullOrEmpty())
                return false
            if (mqttPwd.isNullOrEmpty())
                return false

            val settingConfig = EnvSp.loadEnv(appContext)
            val settingPwd = settingConfig?.settingPwd ?: "admin@098&"

            val apiVersion = if (settingConfig?.apiVersion == null)
                Constants.NetExtra.API_VERSION
            else
                settingConfig.apiVersion

            val realBaseUrl = if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/"
            val realSignBaseUrl = if (signinBaseUrl.endsWith("/")) signinBaseUrl else "$signinBaseUrl/"

            val configItem = EnvConfig(realBaseUrl, realSignBaseUrl, mqttUrl, mqttName, mqttPwd, settingPwd, apiVersion)
            // Saved before returning true, so the caller schedules the restart only after the new
            // config is persisted.
            EnvSp.saveEnv(appContext, configItem)
            return true
        }
        return false
    }

    // Publishes a heartbeat every 30 seconds
    private val mRunSendHeartBeat = object : Runnable {
        override fun run() {
            HeartBeatEntity().let { heart ->
                heart.type = "heart"
                heart.macno = clientId
                // Seconds since the epoch, truncated to Int; e.g. 12_345_678 ms becomes 12_345.
                heart.time = (System.currentTimeMillis() / 1000).toInt()
                val s = mGson.toJson(heart)
                mMqttWorker.publish("bg/heart", s, 0)
            }
            // Reschedules itself, so the chain runs until onConnectSuccess removes it or release
            // clears mHandler.
            mHandler.postDelayed(this, 30000L)
        }

    }

    private val mDummyHandler = Handler()

    // Publishes sample board, warning and emergency messages for testing
    private val mDummySendRunnable = object : Runnable {
        override fun run() {

            val entityBoard = DummyData.dummyBulletinBoardEntity()
            val strBoard = mGson.toJson(entityBoard)
            mMqttWorker.publish("lab/function/data$subId", strBoard, 0)

            // Reuses the board payload, which handleWarning never reads.
            mMqttWorker.publish("lab/wran$subId", strBoard, 0)


            val entityEmergency = DummyData.dummyEmergencyEntity()
            val strEvt = mGson.toJson(entityEmergency)
            mMqttWorker.publish("lab/news$subId", strEvt, 0)

            // Reposts on mHandler rather than mDummyHandler, so clearing mHandler in release is
            // what stops this loop.
            mHandler.postDelayed(this, 3000)
        }

    }

    /**
     * Clears both handlers, then detaches the listener before releasing the worker so no message
     * is dispatched during teardown. Exceptions, including a worker never set by initMqtt, are
     * printed and not rethrown.
     */
    @Synchronized
    fun release() {
        try {
            mDummyHandler.removeCallbacksAndMessages(null)
            mHandler.removeCallbacksAndMessages(null)
            mMqttWorker.setListener(null)
            mMqttWorker.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Built once on first access under a lock, so concurrent callers share one manager.
         */
        val instance: MqttManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MqttManager() }
    }
}
