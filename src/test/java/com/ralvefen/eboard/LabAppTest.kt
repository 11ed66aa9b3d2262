/*
 * Brings the app to the home screen against a local lab server, expires the tokens, then checks
 * for the expiry toast, the last request's logged outcome and a return through the splash to home.
 */
package com.ralvefen.eboard

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.HomeActivity
import com.ralvefen.eboard.ui.SplashActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** Token expiry: an answer with code "401" sends the app back to the splash, which signs the device in again. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LabAppTest {

    /**
     * JUnit builds a new instance for each test, so each test gets a fresh server; TestLab keeps
     * the port the same.
     */
    private val server = TestLab.start()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun anExpiredTokenShowsTheNoticeAndRestartsAtTheSplash() {
        // With speed 10, the app's timers run ten times faster than real time.
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10).launch()
        assertTrue(kiosk.runUntil { top is HomeActivity })
        server.expireTokens()
        assertTrue(kiosk.runUntil(10) { ShadowToast.getTextOfLatestToast() == "登录过期，请重新登录" })
        // The last request's log line is also the failure message.
        assertTrue(server.requests().last(), server.requests().last().endsWith("-> 200 401"))
        assertTrue(kiosk.runUntil(5) { top is SplashActivity })
        assertTrue(kiosk.runUntil { top is HomeActivity })
    }
}
