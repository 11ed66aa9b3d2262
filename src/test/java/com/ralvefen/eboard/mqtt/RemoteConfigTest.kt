/*
 * Checks that a configuration message on lab/upconfig plus the serial number is saved to the
 * lab_env preferences and makes the app restart against it. Each test launches a Kiosk for
 * EBOARD_0001 against a TestLab server and a TestBroker. It waits until Home is on top and the
 * broker has heard from the device. It then publishes three messages that must change nothing, and
 * finally a complete one that must.
 */
package com.ralvefen.eboard.mqtt

import android.content.Context
import com.ralvefen.eboard.common.Constants
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestBroker
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.HomeActivity
import com.rc.httpcore.HttpConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** Remote configuration over lab/upconfig<SN>: saved, then the app restarts against it; other devices' and incomplete ones are ignored. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class RemoteConfigTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own lab server and
     * broker.
     */
    private val server = TestLab.start()
    private val broker = TestBroker()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        broker.close()
        server.stop()
    }

    /**
     * Builds the upconfig payload with the same URL in baseUrl and signinBaseUrl; a null pwd
     * leaves the mqttPwd key out entirely, so the message is incomplete.
     */
    private fun config(base: String, mqtt: String, pwd: String?) = """{"sendDate":"2026-01-05 10:00:00","data":{"baseUrl":"$base",
        "signinBaseUrl":"$base","mqttUrl":"$mqtt","mqttName":"lab-ops",${pwd?.let { "\"mqttPwd\":\"$it\"," } ?: ""}"onepcHardwareNum":"x"}}"""

    @Test
    fun aCompleteConfigForThisDeviceIsSavedAndTheAppRestartsAgainstIt() {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), broker.uri, speed = 10).launch()
        assertTrue(kiosk.runUntil { top is HomeActivity && broker.heard.isNotEmpty() })
        val env = kiosk.app.getSharedPreferences("lab_env", Context.MODE_PRIVATE)
        // A string snapshot of every saved preference, compared after the ignored messages to show
        // none of them wrote anything.
        val before = env.all.toString()
        // the new environment: the same server and broker under the name localhost
        val base = server.baseUrl().replace("127.0.0.1", "localhost").removeSuffix("/")
        val mqtt = broker.uri.replace("127.0.0.1", "localhost")

        // Three messages that must be ignored: one addressed to EBOARD_0002, one without mqttPwd
        // and one with an empty baseUrl.
        broker.publish("lab/upconfigEBOARD_0002", config(base, mqtt, "pw"))
        broker.publish("lab/upconfigEBOARD_0001", config(base, mqtt, null))
        broker.publish("lab/upconfigEBOARD_0001", config("", mqtt, "pw"))
        kiosk.run(1_000)
        assertEquals(0, kiosk.restarts)
        assertEquals(before, env.all.toString())

        // The complete message: base has its trailing slash removed, yet base_url and
        // sign_in_check_base_url are expected as "$base/", so a slash is appended when saved.
        broker.publish("lab/upconfigEBOARD_0001", config(base, mqtt, "pw"))
        assertTrue(kiosk.runUntil(10) { restarts == 1 })
        assertEquals("配置更新，请重新登录", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("$base/", "$base/", mqtt, "lab-ops", "pw", "admin@098&", 1),
            listOf("base_url", "sign_in_check_base_url", "mqtt_server_uri", "mqtt_u_name", "mqtt_u_pwd", "setting_pwd", "api_version").map { env.all[it] })
        // Not only the stored values but also the live HTTP and MQTT settings must now point at
        // the new addresses.
        assertEquals(listOf("$base/", mqtt, "lab-ops"), listOf(HttpConfig.API_BASE_URL, Constants.MqttConfig.SERVER_URI, Constants.MqttConfig.U_NAME))
        // Clearing heard and waiting for a new message shows the restarted app reconnected to the
        // broker under the localhost address.
        broker.heard.clear()
        assertTrue(kiosk.describe(), kiosk.runUntil { top is HomeActivity && broker.heard.isNotEmpty() })
    }
}
