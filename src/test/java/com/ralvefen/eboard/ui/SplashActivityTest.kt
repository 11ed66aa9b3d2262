/*
 * Launches a device against a fresh local lab server and checks which screen the splash leaves it
 * on. Each test builds a Kiosk for a device serial and launches it. It then steps the kiosk with
 * runUntil until a condition on the top activity or the describe text holds. JUnit makes a new
 * instance for each test, so each test gets its own TestLab server, and tearDown stops both kiosk
 * and server.
 */
package com.ralvefen.eboard.ui

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.laboratory.ui.LabMainActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** The start of a device: the splash logs in, loads its lab config and lab, and opens the home screen. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SplashActivityTest {

    /**
     * It is a var because the offline test stops this server and assigns a new one, and tearDown
     * stops whichever is current at the end.
     */
    private var server = TestLab.start()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun anEBoardDeviceOpensHomeWithItsLab() {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10).launch()
        val home = kiosk.runUntil { top is HomeActivity && describe().contains("氧气浓度") }
        assertTrue(kiosk.describe(), home)
        val screen = kiosk.describe()
        listOf("有机化学实验室", "化学类", "二级", "张明", "李华", "20.9").forEach {
            assertTrue("$it in\n$screen", screen.contains(it))
        }
    }

    @Test
    fun aLaboratoryDeviceOpensLabMainWithItsLab() {
        kiosk = Kiosk("EBOARD_0002", server.baseUrl(), speed = 10).launch()
        assertTrue(kiosk.runUntil { top is LabMainActivity && describe().contains("生物类 三级") })
        assertTrue(kiosk.describe().contains("分子生物学实验室"))
    }

    @Test
    fun withoutTheServerTheSplashShowsItsErrorAndKeepsPolling() {
        // The URL is read before the server stops, so the kiosk is launched at an address that
        // does not answer; the final step passes only if the restarted server answers at this same
        // URL.
        val baseUrl = server.baseUrl()
        server.stop()
        kiosk = Kiosk("EBOARD_0001", baseUrl, speed = 10).launch()
        val error = kiosk.runUntil { ShadowToast.getTextOfLatestToast() == "无法连接服务器，请检查网络" }
        assertTrue(kiosk.describe(), error)
        // Twenty more seconds of failed polling must still leave SplashActivity on top, not some
        // other screen.
        kiosk.run(20_000)
        assertTrue(kiosk.top is SplashActivity)
        server = TestLab.start()
        assertTrue(kiosk.runUntil { top is HomeActivity })
    }
}
