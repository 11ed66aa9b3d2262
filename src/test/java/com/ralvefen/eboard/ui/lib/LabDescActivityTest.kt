/*
 * Launches EBOARD_0001, taps labDesc on Home and compares the web view's content with lab 101's
 * introduction as an exact string. The expected value has plain tags, so the test holds only if
 * the escaped labIntro is turned back into markup before it reaches the web view.
 */
package com.ralvefen.eboard.ui.lib

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** Home's 实验室简介 shows the lab's introduction (labIntro, escaped HTML) in the web view. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class LabDescActivityTest {

    private val server = TestLab.start()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun homeOpensTheLabsIntroduction() {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10).launch()
        check(kiosk.runUntil { top is HomeActivity }) { kiosk.describe() }
        // run returns the kiosk, so the tap follows a second spent on Home.
        kiosk.run(1000).tap("labDesc")
        // Waiting for web content as well as the activity keeps the equality check from reading
        // before anything is loaded.
        check(kiosk.runUntil { top is LabDescActivity && webContent("webView") != null }) { kiosk.describe() }
        assertEquals(
            "<h2>有机化学实验室</h2><p>本实验室面向本科生与研究生开放，主要开展有机合成、分离纯化等实验。</p><p>开放时间：周一至周五 8:00-21:00</p>",
            kiosk.webContent("webView")
        )
    }
}
