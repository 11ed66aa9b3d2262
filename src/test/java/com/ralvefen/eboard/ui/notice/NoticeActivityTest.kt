/*
 * Launches the kiosk without signing on and follows the notice ticker on HomeActivity into
 * NoticeActivity. There it steps through the notices with next and then switches to the
 * rectification list. The ticker's items are read straight from the AdapterViewFlipper's adapter,
 * in order, rather than from the screen, which shows one at a time.
 */
package com.ralvefen.eboard.ui.notice

import android.widget.AdapterViewFlipper
import com.ralvefen.eboard.R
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
import org.robolectric.shadows.ShadowToast

/** The title bar's ticker of the lab's notices opens the notices and rectification messages. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class NoticeActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun theTickerOpensTheNoticesAndRectifications() {
        kiosk.launch()
        check(kiosk.runUntil { top is HomeActivity && describe().contains("本周五下午进行消防演练") }) { kiosk.describe() }
        // the ticker turns through newMsgGroup's messContent
        val ticker = kiosk.top!!.findViewById<AdapterViewFlipper>(R.id.noticeFlipper)!!.adapter
        // Expects exactly two items in this order, so a third notice served by TestLab would fail
        // here.
        assertEquals(listOf("本周五下午进行消防演练", "危化品领用登记新规"), (0 until ticker.count).map { ticker.getItem(it) })

        kiosk.tap("noticeLayout")
        check(kiosk.runUntil { top is NoticeActivity && describe().contains("noticeContent: 本周五下午进行消防演练：") }) { kiosk.describe() }
        kiosk.tap("next")
        check(kiosk.runUntil { describe().contains("noticeContent: 危化品领用登记新规：自下月起危化品领用需在系统内提前一天登记。") }) { kiosk.describe() }
        kiosk.tap("next")
        // A second next, past the last of the two notices, gives the toast 已经是最后一条!, and no screen
        // change is awaited.
        assertEquals("已经是最后一条!", ShadowToast.getTextOfLatestToast())

        // reformLabel switches the list to rectification messages, and the first of them is then
        // shown in noticeContent.
        kiosk.tap("reformLabel")
        check(kiosk.runUntil { describe().contains("noticeContent: 通风橱内堆放杂物") }) { kiosk.describe() }
    }
}
