/*
 * Sends BOOT_COMPLETED to a kiosk that has no lab server started, and checks that the splash comes
 * up showing the device number.
 */
package com.ralvefen.eboard.broadcast

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The app starts by itself when the device has booted. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class BootBroadcastReceiverTest {

    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() = kiosk.shutdown()

    @Test
    fun bootCompletedOpensTheSplash() {
        kiosk = Kiosk("EBOARD_0001", "http://127.0.0.1:1/labSystem/").boot()
        assertTrue(kiosk.top is SplashActivity)
        // Kiosk strips the EBOARD_ prefix before setting ro.serialno, so the deviceId view shows
        // 0001; the described screen serves as the failure message.
        assertTrue(kiosk.describe(), kiosk.describe().contains("deviceId: 设备编号：0001"))
    }
}
