/*
 * Runs one LabMqttClient connection on a dedicated HandlerThread: connect, subscribe, publish and
 * release, when called from any other thread, repost themselves there and return at once. Lost
 * connections, failed connects and failed or unconnected publishes all end in reconnect, which
 * keeps at most one delayed mRunReconnect pending to disconnect and connect again. Successful
 * connects and incoming messages go to the optional Listener. release stops reconnects, detaches
 * the handler and quits the thread.
 */
package com.ralvefen.eboard.mqtt

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.rc.core.log.RcLog
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage
import org.eclipse.paho.client.mqttv3.persist.MqttDefaultFilePersistence

class MqttWorker(serverURI: String, clientId: String, private val uName: String, private val uPwd: String) {

    companion object {
        private const val MSG_CONNECT = 233
        private const val MSG_RELEASE = 234
    }

    /**
     * Handler线程
     */
    private val mHandlerThread = HandlerThread("mqtt-handler-thread").apply {
        // Started here because getLooper returns null for an unstarted thread, and the next
        // initializer reads looper, so these two fields must keep this order.
        start()
    }

    /**
     * Handler
     */
    private val mInnerHandler: InnerHandler = InnerHandler(mHandlerThread.looper, this)

    /**
     * MQTT客户端选项
     */
    private val mConnectOpt: MqttConnectOptions = MqttConnectOptions().apply {
        isCleanSession = true //在客户端断开连接时清空缓存
        connectionTimeout = 10 //超时时间s
        keepAliveInterval = 20 //心跳时间s
        userName = uName
        password = uPwd.toCharArray()
    }

    /**
     * MQTT客户端
     */
    private var mClient: LabMqttClient? = null

    /**
     * Set only by release and never cleared, so a released worker no longer schedules reconnects.
     */
    private var mReleased = false
    /**
     * True from the moment a reconnect is queued until mRunReconnect starts, so a second failure
     * inside the 2 second window does not queue another.
     */
    private var mReconnectPost = false

    private var mListener: Listener? = null

    /**
     * MQTT消息回调
     */
    private val mMqttCallback: MqttCallback = object : MqttCallback {
        override fun connectionLost(cause: Throwable?) {
            RcLog.warn("[MQTT]丢失连接，重连 $cause")
            reconnect()
        }

        override fun deliveryComplete(token: IMqttDeliveryToken?) {
            try {
                RcLog.info("[MQTT]消息投递成功, message ${token?.message}")
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }

        override fun messageArrived(topic: String?, message: MqttMessage?) {
            RcLog.info("[MQTT]收到消息, topic=$topic, message=$message")
            mListener?.messageArrived(topic, message)
        }

    }

    /**
     * MQTT动作回调
     */
    private val mMqttActionListener: IMqttActionListener = object : IMqttActionListener {
        override fun onSuccess(asyncActionToken: IMqttToken?) {
            RcLog.info("[MQTT]连接成功")
            mListener?.onConnectSuccess()
        }

        override fun onFailure(asyncActionToken: IMqttToken?, exception: Throwable?) {
            //Connections failure, here in the reconnection to the server
            RcLog.warn("[MQTT]连接失败,重连 " + (asyncActionToken?.exception?.toString() ?: ""))
            reconnect()
        }

    }

    /**
     * Executes on the handler thread, so the connect call below makes the attempt directly instead
     * of sending MSG_CONNECT.
     */
    private val mRunReconnect = Runnable {
        synchronized(Companion) {
            // Cleared before connect(), so a failure reported during that call queues the next
            // reconnect.
            mReconnectPost = false
            disconnect()
            connect()
        }
    }

    init {
        try {
            // clientId即连接MQTT的客户端ID，持久化数据保存在临时目录
            val property = System.getProperty("java.io.tmpdir")
            // If building the persistence or client throws, mClient stays null and connect,
            // subscribe and publish return without doing anything.
            val persistence = MqttDefaultFilePersistence(property)
            mClient = LabMqttClient(serverURI, clientId, persistence)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 重连机制：延时2秒后断开并重新连接
     */
    @Synchronized
    private fun reconnect() {
        // For example, connectionLost then onFailure within 2 seconds: the first call sets the
        // flag and posts with a 2000 ms delay after removing any earlier copy, the second returns
        // here.
        if (mReleased || mReconnectPost) {
            return
        }
        mReconnectPost = true
        mInnerHandler.removeCallbacks(mRunReconnect)
        mInnerHandler.postDelayed(mRunReconnect, 2000)
    }

    /**
     * 开始连接
     * 非Handler线程调用时切换到Handler线程执行
     */
    @Synchronized
    fun connect() {
        // From another thread only MSG_CONNECT is sent; the attempt itself happens later in
        // InnerHandler.handleMessage.
        if (Thread.currentThread() != mHandlerThread) {
            mInnerHandler.sendEmptyMessage(MSG_CONNECT)
            return
        }
        if (mClient == null) {
            return
        }
        if (mClient!!.isConnected) {
            return
        }
        // 开始连接
        try {
            RcLog.info("[MQTT]开始连接MQTT服务，serverURI=${mClient!!.serverURI}, clientId=${mClient!!.clientId}, userName=${mConnectOpt.userName}, password=******")

            mClient!!.setCallback(mMqttCallback) // 设置消息回调
            mClient!!.actionListener = mMqttActionListener // 设置动作回调
            mClient!!.connect(mConnectOpt)
        } catch (e: MqttException) {
            e.printStackTrace()
            // A synchronous throw is routed through onFailure with a null token so it takes the
            // same reconnect path as an asynchronous failure.
            mMqttActionListener.onFailure(null, e) // 当连接失败，启动重连机制
        }
    }

    /**
     * 断开连接
     */
    @Synchronized
    private fun disconnect() {
        try {
            val client = mClient ?: return
            if (client.isConnected) {
                client.disconnect()
            }
        } catch (e: MqttException) {
            e.printStackTrace()
        }
    }

    /**
     * 订阅主题
     *
     * @param topicFilter 主题
     * @param qos         消息质量等级（0，1，2）
     */
    fun subscribe(topicFilter: String, qos: Int) {
        if (Thread.currentThread() != mHandlerThread) {
            mInnerHandler.post { subscribe(topicFilter, qos) }
            return
        }
        // Unlike publish, there is no connection check and a MqttException is only logged; it does
        // not start a reconnect.
        if (mClient == null) {
            return
        }
        try {
            RcLog.info("[MQTT]订阅主题, topic=$topicFilter, qos=$qos")
            mClient!!.subscribe(topicFilter, qos)
        } catch (e: MqttException) {
            RcLog.info("[MQTT]订阅主题, topic=$topicFilter, qos=$qos, MqttException=$e")
            e.printStackTrace()
        }
    }

    /**
     * 多主题订阅
     *
     * @param topics 主题
     * @param qos    消息质量等级（0，1，2）
     */
    fun subscribe(topics: Array<String>, qos: Int) {
        if (Thread.currentThread() != mHandlerThread) {
            mInnerHandler.post { subscribe(topics, qos) }
            return
        }
        if (mClient == null) {
            return
        }
        try {
            // The catch sits outside the loop, so with topics a, b, c a failure on b leaves c
            // unsubscribed.
            for (topic in topics) {
                RcLog.info("[MQTT]订阅主题, topic=$topic, qos=$qos")
                mClient!!.subscribe(topic, qos)
            }
        } catch (e: MqttException) {
            RcLog.info("[MQTT]订阅主题 error, MqttException=$e")
            e.printStackTrace()
        }
    }

    /**
     * 发布消息
     * 非Handler线程调用时切换到Handler线程执行
     */
    fun publish(topic: String, message: String, qos: Int) {
        if (Thread.currentThread() != mHandlerThread) {
            mInnerHandler.post { publish(topic, message, qos) }
            return
        }
        RcLog.info("[MQTT]发布消息, topic=$topic, message=$message")
        val msg = message.toByteArray()
        val mqttMessage = MqttMessage(msg).apply {
            this.qos = qos
        }
        val client = mClient ?: return
        // The message is not queued: when disconnected or on a send error it is dropped and a
        // reconnect is requested instead.
        if (client.isConnected) {
            try {
                client.publish(topic, mqttMessage)
            } catch (e: MqttException) {
                mMqttCallback.connectionLost(e)
            }
        } else {
            mMqttCallback.connectionLost(IllegalStateException("MQTT未连接"))
        }
    }

    /**
     * 外部生命周期结束时调用，彻底停止服务
     */
    @Synchronized
    fun release() {
        // From another thread release only sends MSG_RELEASE; mReleased stays false until the
        // handler thread runs it, so a reconnect can still be queued meanwhile.
        if (Thread.currentThread() != mHandlerThread) {
            mInnerHandler.sendEmptyMessage(MSG_RELEASE)
            return
        }
        // Set before disconnect so the reconnect that a lost connection triggers returns early;
        // clearing the handler's worker makes handleMessage ignore later MSG_CONNECT or
        // MSG_RELEASE.
        mReleased = true
        // 释放持有引用
        mInnerHandler.mqttWorker = null
        // After disconnecting, quitSafely still delivers messages already due but drops future
        // ones such as a pending mRunReconnect.
        disconnect()
        // 线程必须停止！
        mHandlerThread.quitSafely()
    }

    fun setListener(listener: Listener?) {
        mListener = listener
    }

    interface Listener {
        fun onConnectSuccess()

        fun messageArrived(topic: String?, message: MqttMessage?)
    }

    /**
     * 关联外部方法的Handler
     */
    class InnerHandler(looper: Looper, mqttWorker: MqttWorker?) : Handler(looper) {

        // 持有外部引用，release()时置为null
        var mqttWorker: MqttWorker? = mqttWorker

        override fun handleMessage(msg: Message) {
            // Returns once release has cleared mqttWorker, so messages left in the queue do
            // nothing.
            val worker = mqttWorker ?: return
            when(msg.what) {
                MSG_CONNECT -> {
                    worker?.connect()
                }
                MSG_RELEASE -> {
                    worker?.release()
                }
            }
        }
    }
}
