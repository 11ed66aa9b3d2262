/*
 * Signs on, opens the things grid of lab 101 and taps switches by position, then checks both the
 * grid and the controller states that TestLab holds. Switching the fan on sends ON for c1012 and
 * shows its timer mode. Switching the bench power off sends close for c1011. The offline air
 * conditioner only gets a toast.
 */
package com.ralvefen.eboard.ui.things

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast

/** The lab's controllers; a switch sends the command its state calls for and the grid shows the new state. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class ThingsActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    /** The grid of lab 101: 实验台电源 (on), 通风橱风机 (off, timer), 照明灯 (on, plan), 空调 (offline). */
    private fun openThings() {
        assertTrue(kiosk.signOn("1000000001"))
        kiosk.tap("things")
        check(kiosk.runUntil { top is ThingsActivity && describe().contains("lotName: 空调") }) { kiosk.describe() }
    }

    @Test
    fun switchingTheFanOnShowsItOnAfterTheRequery() {
        openThings()
        assertFalse(kiosk.describe().contains("定时"))
        // lotSwitch#2 is the second switch in the grid, which is the fan that is off.
        kiosk.tap("lotSwitch#2")
        check(kiosk.runUntil { describe().contains("lotModeText: 定时") }) { kiosk.describe() }
        assertEquals("ON", server.controllerStates()["c1012"])
    }

    @Test
    fun anOnControllerIsClosedAndAnOfflineOneGetsNoCommand() {
        openThings()
        kiosk.tap("lotSwitch#1")
        check(kiosk.runUntil { server.controllerStates()["c1011"] == "OFF" && !describe().contains("[dialog]") }) { kiosk.describe() }
        kiosk.tap("lotSwitch#4")
        assertEquals("当前设备不在线", ShadowToast.getTextOfLatestToast())
        // Runs 3000 more before reading the log, so a late command for the offline unit would
        // still show up.
        kiosk.run(3000)
        val commands = server.requests().filter { it.contains("/control/") }.map { it.substringBefore(" ->") }
        // Only the close for c1011 may appear, and the method and path must match exactly.
        assertEquals(listOf("POST /labSystem/laboratory/subject/manger/control/c1011/close"), commands)
    }
}
