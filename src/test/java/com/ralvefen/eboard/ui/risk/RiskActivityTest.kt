/*
 * Signs on, opens the risk tile and checks RiskActivity's webView. The first source's HTML loads
 * by itself, tapping the second source replaces it with that source's table, and fullScreen
 * carries the same table and the source's name into HtmlFullScreenActivity.
 */
package com.ralvefen.eboard.ui.risk

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.common.HtmlFullScreenActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The lab's risk sources, a source's HTML and its full-screen view. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class RiskActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun theLabsRiskSourcesShowTheirHtmlAndFullScreen() {
        assertTrue(kiosk.signOn("1000000001"))
        kiosk.tap("sourceOfRisk")
        check(kiosk.runUntil { top is RiskActivity && webContent("webView")?.contains("使用前检查真空度，防止暴沸。") == true }) { kiosk.describe() }
        assertTrue(kiosk.describe().contains("WX-101-01 旋转蒸发仪"))

        kiosk.tapText("WX-101-02 高压反应釜")
        // The exact table markup is checked twice, in the list's webView and again full screen, so
        // both must receive it unchanged.
        val table = "<table><tr><td>风险</td><td>超压爆炸</td></tr><tr><td>措施</td><td>定期校验压力表</td></tr></table>"
        check(kiosk.runUntil { webContent("webView")?.contains(table) == true }) { kiosk.describe() }
        kiosk.tap("fullScreen")
        check(kiosk.runUntil { top is HtmlFullScreenActivity && webContent("webView")?.contains(table) == true }) { kiosk.describe() }
        // The full-screen title is the name alone, without the WX-101-02 code that the list shows.
        assertTrue(kiosk.describe().contains("titleText: 高压反应釜"))
    }
}
