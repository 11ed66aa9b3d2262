/*
 * Signs on with card 1000000001 against a TestLab server started for each test, opens the monitor
 * tile, and then taps the second camera's full-screen control. Every wait goes through runUntil
 * inside check, so a timeout fails with the kiosk's screen description as its message.
 */
package com.ralvefen.eboard.ui.monitor

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** A pageType "1" user's monitors play the lab's cameras, one of them full screen. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class MonitorListActivityTest {

    private val server = TestLab.start()
    /**
     * Declared after server because property initializers run in order, and the kiosk needs the
     * server's base URL.
     */
    private val kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun theLabsCamerasPlayInTheGridAndFullScreen() {
        assertTrue(kiosk.signOn("1000000001"))
        kiosk.tap("monitor")
        // The wait also requires that no [dialog] appears in the description, so the cam1
        // assertion below runs only after any dialog has gone.
        check(kiosk.runUntil { top is MonitorListActivity && describe().contains("rtsp://127.0.0.1:8554/lab101/cam2") && !describe().contains("[dialog]") }) { kiosk.describe() }
        assertTrue(kiosk.describe().contains("rtsp://127.0.0.1:8554/lab101/cam1"))

        kiosk.tap("fullScreen#2")
        check(kiosk.runUntil { top is MonitorFullScreenActivity && describe().contains("rtsp://127.0.0.1:8554/lab101/cam2") }) { kiosk.describe() }
        // Full screen must carry the second stream alone; any mention of cam1 fails the test.
        assertFalse(kiosk.describe().contains("cam1"))
    }
}
