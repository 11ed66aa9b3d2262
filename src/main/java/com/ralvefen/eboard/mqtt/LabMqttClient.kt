/*
 * MQTT client that connects through its inner asynchronous client so that an optional action
 * listener hears the connect result, while connect still blocks until it completes or the
 * configured wait time passes.
 */
package com.ralvefen.eboard.mqtt

import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.MqttClient
import org.eclipse.paho.client.mqttv3.MqttClientPersistence
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException

class LabMqttClient @Throws(MqttException::class) constructor(
    serverURI: String,
    clientId: String,
    persistence: MqttClientPersistence
) : MqttClient(serverURI, clientId, persistence) {
    /**
     * Set this before calling connect; null means no callback.
     */
    var actionListener: IMqttActionListener? = null

    @Throws(MqttException::class)
    override fun connect(options: MqttConnectOptions?) {
        aClient.connect(options, null, actionListener).waitForCompletion(getTimeToWait())
    }
}
