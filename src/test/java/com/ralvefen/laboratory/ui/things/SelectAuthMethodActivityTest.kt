/*
 * Checks that the 物联控制 tile asks for a card before showing the lab's controllers. A card the
 * server allows opens ExThingsActivity with the holder's countdown, and an unknown card shows the
 * server's message as a toast and fetches no controller list.
 */
package com.ralvefen.laboratory.ui.things

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** Laboratory variant: 物联控制 asks for a card (LotInCheck) before the lab's controllers. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class SelectAuthMethodActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0002", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    private fun openThings() {
        check(kiosk.openLabTile("things", SelectAuthMethodActivity::class.java)) { kiosk.describe() }
    }

    @Test
    fun aCardAllowedToControlOpensTheControllersWithTheHoldersCountdown() {
        openThings()
        kiosk.swipeCard("2000000001")
        // Waits for both the screen and a known controller name, so the list has been fetched and
        // shown.
        check(kiosk.runUntil { top is ExThingsActivity && describe().contains("lotName: 排风扇") }) { kiosk.describe() }
        // The countdown label starts with the card holder's name.
        assertTrue(kiosk.describe(), kiosk.describe().contains("countDown: 刘洋-登录失效："))
    }

    @Test
    fun aCardTheServerDoesNotKnowIsRefusedWithItsMessage() {
        openThings()
        kiosk.swipeCard("5555555555")
        check(kiosk.runUntil { ShadowToast.getTextOfLatestToast() == "未查询到该卡信息" }) { kiosk.describe() }
        // After two more seconds the app is still on the card screen and no controller list has
        // been requested.
        kiosk.run(2000)
        assertTrue(kiosk.top is SelectAuthMethodActivity)
        assertEquals(0, server.requests().count { "/controller/list" in it })
    }
}
