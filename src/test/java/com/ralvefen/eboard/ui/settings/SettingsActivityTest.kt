package com.ralvefen.eboard.ui.settings

import android.content.Context
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.HomeActivity
import com.ralvefen.eboard.ui.SplashActivity
import com.rc.httpcore.HttpConfig
import meldavik_serialport_api.SerialPortFinder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** The engineering settings behind a long-press and the settings password, and the scanner's port settings. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SettingsActivityTest {

    private val server = TestLab.start()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    /**
     * Types into the dialog's et_input and taps btn_pos, returning what tap returns; the caller
     * then checks the toast or the screen that follows.
     */
    private fun password(pwd: String) = kiosk.type("et_input", pwd).tap("btn_pos")

    @Test
    fun theRightPasswordOpensSettingsWhichSaveTheEnvironmentAndRestartTheApp() {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10).launch()
        assertTrue(kiosk.runUntil { top is HomeActivity })
        kiosk.longPress("titleBar")
        // A password one character short is rejected with a toast, and HomeActivity stays on top.
        password("admin@098")
        assertEquals("密码不正确！", ShadowToast.getTextOfLatestToast())
        assertTrue(kiosk.top is HomeActivity)
        password("admin@098&")
        assertTrue(kiosk.runUntil(5) { top is SettingsActivity })
        val screen = kiosk.describe()
        assertTrue(screen, screen.contains("androidId: EBOARD_0001\n  apiVersionLabel: 接口版本：\n  apiVersion: V2\n  curEnvLabel: 服务地址：\n  curEnv: ${server.baseUrl()}"))
        assertTrue(screen, screen.contains("curMqttEnv: tcp://127.0.0.1:1") && screen.contains("curSettingPwd: admin@098&") && screen.contains("edCamera: 0"))

        val base = server.baseUrl().replace("127.0.0.1", "localhost")
        // Where base ends in a slash, curEnvInput gets it without one, yet base_url is expected to
        // equal base, so saving must restore the slash.
        kiosk.type("curEnvInput", base.removeSuffix("/")).type("curEnvSafetyInput", base).type("curMqttEnvInput", "tcp://localhost:1")
            .type("curMqttNameInput", "tech").type("curMqttPwdInput", "tech-pw").type("curSettingPwdInput", "2468").type("edCamera", "1")
        kiosk.tap("apiVersion").pick("V1").tap("confirm")
        assertTrue(kiosk.runUntil(5) { restarts == 1 })
        val env = kiosk.app.getSharedPreferences("lab_env", Context.MODE_PRIVATE).all
        // api_version is stored as the number 0 after V1 is picked on a screen that showed V2.
        assertEquals(listOf(base, base, "tcp://localhost:1", "tech", "tech-pw", "2468", 0),
            listOf("base_url", "sign_in_check_base_url", "mqtt_server_uri", "mqtt_u_name", "mqtt_u_pwd", "setting_pwd", "api_version").map { env[it] })
        assertEquals("1", kiosk.app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("my_camera", null))
        // HttpConfig's static fields are checked directly, with speak and face as the two paths.
        assertEquals(listOf(base, "speak", "face"), listOf(HttpConfig.API_BASE_URL, HttpConfig.BASE_PATH_SPEAK, HttpConfig.BASE_PATH_FACE))
        assertTrue(kiosk.top is SplashActivity)
        assertTrue(kiosk.runUntil { top is HomeActivity })
    }

    @Test
    fun scanSettingsPickThePortAndTheBaudRate() {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10).launch().run(100)
        kiosk.longPress("copyRight")
        password("admin@098&")
        assertTrue(kiosk.runUntil(5) { top is SettingsActivity })
        assertTrue(kiosk.describe().contains("scan: path /dev/null, baud rate 9600"))
        kiosk.tap("scan")
        assertTrue(kiosk.runUntil(5) { top is ScanSettingsActivity })
        // The port to pick is the last entry of SerialPortFinder's device list.
        val port = SerialPortFinder().allDevicesPath.last()
        kiosk.tap("path").pick(port).tap("baudRate").pick("115200")
        assertTrue(kiosk.describe(), kiosk.describe().contains("path: $port\n  baudRateLabel: 波特率：\n  baudRate: 115200"))
        kiosk.tap("confirm")
        assertTrue(kiosk.runUntil(5) { top is SettingsActivity })
        assertTrue(kiosk.describe(), kiosk.describe().contains("scan: path $port, baud rate 115200"))
        val saved = kiosk.app.getSharedPreferences("port_devices_sp", Context.MODE_PRIVATE).all
        // The baud rate is saved as a number and the path as text, under keys prefixed SCAN_.
        assertEquals(listOf(port, 115200), listOf(saved["SCAN_path"], saved["SCAN_baud_rate"]))
    }
}
