/*
 * Signs 李华 on by card at EBOARD_0001, opens the leave checklist from the workspace, and checks
 * what confirm does. tapLeave brings the kiosk to LeaveActivity with the checklist on screen. Each
 * test then taps items by their text and taps confirm. sign reads the server's records for u102's
 * latest access entry to see whether it is in or out.
 */
package com.ralvefen.eboard.ui.leave

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.HomeActivity
import com.ralvefen.eboard.ui.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** Leaving the lab from the workspace: the leave checklist of the lab, then the sign-out. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi")
class LeaveActivityTest {

    private val server = TestLab.start()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    /** 李华 (card 1000000002, signed in since the start) signs on at the board and taps 签退. */
    private fun tapLeave() {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10).launch()
        assertTrue(kiosk.runUntil { top is HomeActivity })
        // tap returns the kiosk, so the sign-on steps chain on one line.
        kiosk.tap("accessVerify").tap("cardAuth").swipeCard("1000000002")
        assertTrue(kiosk.describe(), kiosk.runUntil { top is MainActivity })
        kiosk.tap("leave")
        assertTrue(kiosk.describe(), kiosk.runUntil { top is LeaveActivity && describe().contains("清理实验台") })
    }

    /**
     * last throws NoSuchElementException if u102 has no access record; otherwise it gives the
     * latest one, whose state follows the confirm.
     */
    private fun sign() = server.signs().last { it.kind == "access" && it.userId == "u102" }

    @Test
    fun aUserWhoTicksTheWholeChecklistIsSignedOut() {
        tapLeave()
        // With all three items ticked, confirm returns to MainActivity, sets the record to out and
        // plays the leave sound.
        kiosk.tapText("关闭水电气").tapText("试剂归位").tapText("清理实验台").tap("confirm")
        assertTrue(kiosk.describe(), kiosk.runUntil { top is MainActivity })
        assertEquals("out", sign().state)
        assertTrue(kiosk.played.contains("audio_success_leave"))
    }

    @Test
    fun anIncompleteChecklistKeepsTheUserSignedIn() {
        tapLeave()
        // 试剂归位 is left unticked. The prompt appears, LeaveActivity stays a second later, and the
        // record stays in.
        kiosk.tapText("关闭水电气").tapText("清理实验台").tap("confirm")
        assertTrue(kiosk.describe(), kiosk.describe().contains("请确认以上工作已完成"))
        kiosk.run(1000)
        assertTrue(kiosk.top is LeaveActivity)
        assertEquals("in", sign().state)
    }
}
