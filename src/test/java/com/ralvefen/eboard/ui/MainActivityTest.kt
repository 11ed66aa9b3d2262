/*
 * Signs a user on by a card swipe over a SerialLine and checks the MainActivity workspace: the
 * logout countdown, the lab content and tiles, and the door relay commands. signOn launches the
 * kiosk with the line's appPath as its serial path and waits for Home. It runs a while longer,
 * swipes card 1000000001 and returns the MainActivity then on top. Relay commands are read back
 * from the bytes the app wrote to the line.
 */
package com.ralvefen.eboard.ui

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.SerialLine
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.lib.LabDetailActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The signed-on workspace of the e-board device: the lab, the door, the tiles and the logout countdown. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class MainActivityTest {

    private val server = TestLab.start()
    private val line = SerialLine()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        line.close()
        server.stop()
    }

    /** 张明 swipes his card at Home (the door's relay on lab 101 is on). */
    private fun signOn(speed: Long = 10): MainActivity {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), serialPath = line.appPath, speed = speed).launch()
        assertTrue(kiosk.runUntil { top is HomeActivity })
        // A pause between Home appearing and the swipe.
        kiosk.run(1000)
        line.swipe("1000000001")
        assertTrue(kiosk.runUntil { top is MainActivity })
        return kiosk.top as MainActivity
    }

    /**
     * Hex-encodes every byte the app wrote to the line and cuts the result into 10-character
     * groups, one per 5-byte command. windowed drops a partial trailing group.
     */
    private fun relayCommands() = line.received().joinToString("") { "%02X".format(it) }.windowed(10, 10)

    @Test
    fun theLogoutCountdownReturnsHomeWithTheUserCleared() {
        // Signs on at speed 60 instead of 10; the user must be set right after sign-on and cleared
        // once the countdown brings Home back.
        signOn(speed = 60)
        assertNotNull(LabApp.sUserVo)
        assertTrue(kiosk.runUntil { top is HomeActivity })
        assertNull(LabApp.sUserVo)
    }

    @Test
    fun theWorkspaceShowsTheLabAndItsTilesOpenTheirScreens() {
        val main = signOn()
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("sensorValue:") })
        // Waits until the QR code view has a drawable before reading the screen.
        assertTrue(kiosk.runUntil { main.viewBinding.qrCode.drawable != null })
        val screen = kiosk.describe()
        listOf("person: 张明", "labLevel: 化学类 二级", "有机化学实验室", "本周五下午进行消防演练").forEach {
            assertTrue("$it in\n$screen", screen.contains(it))
        }
        assertTrue(server.requests().any { it.contains("rotation/chart") })
        kiosk.tap("labDetail")
        assertTrue(kiosk.runUntil { top is LabDetailActivity })
        kiosk.back()
        assertTrue(kiosk.runUntil { top is MainActivity })
    }

    @Test
    fun theDoorOpensWhenTheSerialServiceConnectsAndOnItsButton() {
        signOn()
        // One command is expected as soon as the serial service connects, before any tap; the
        // button must add exactly one more, identical to the first.
        assertTrue(kiosk.runUntil { relayCommands() == listOf("AA02000055") })
        kiosk.tap("openDoor")
        assertTrue(kiosk.runUntil { relayCommands().size == 2 && describe().contains("开锁成功") })
        assertEquals(listOf("AA02000055", "AA02000055"), relayCommands())
    }
}
