/*
 * Signs a user on by card at EBOARD_0001, gives the camera a wearing picture, and taps signIn from
 * MainActivity; the server's sign records then show the patrol state. Card 1000000001 goes
 * straight to patrol sign-in. Card 1000000005 is asked for a sign type, can leave an access
 * sign-in pending, and then signs in and leaves as patrol. tearDown clears the camera picture so
 * that the next test starts without one.
 */
package com.ralvefen.eboard.ui.sign

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.HomeActivity
import com.ralvefen.eboard.ui.MainActivity
import io.fotoapparat.Fotoapparat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/** Patrol ("5S") sign-in from the workspace, and the sign type a duty user picks. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi")
class PatrolSignInTest {

    private val server = TestLab.start()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
        Fotoapparat.setPicture(null)
    }

    /** The owner of [card] signs on at the board with a lab coat and everything on. */
    private fun signOn(card: String) {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10).launch()
        assertTrue(kiosk.runUntil { top is HomeActivity })
        kiosk.tap("accessVerify").tap("cardAuth").swipeCard(card)
        assertTrue(kiosk.describe(), kiosk.runUntil { top is MainActivity })
        // Set only once MainActivity is on top, for the sign-in that follows.
        Fotoapparat.setPicture(File("stubs/server/files/wear_pass.png"))
    }

    /** The board's buttons take taps at least a second apart (by the wall clock). */
    private fun aSecondLater() {
        val now = System.currentTimeMillis()
        // Runs the kiosk until more than 1000 ms of wall time have passed; the return value is not
        // checked.
        kiosk.runUntil { System.currentTimeMillis() > now + 1000 }
    }

    /**
     * Takes the user's latest patrol record, so earlier records from the same run do not count.
     */
    private fun patrol(userId: String) = server.signs().last { it.kind == "patrol" && it.userId == userId }

    @Test
    fun aPatrolUserSignsInAfterThePatrolWearingCheck() {
        signOn("1000000001")
        kiosk.tap("signIn")
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("签到成功") })
        assertTrue(kiosk.runUntil { top is MainActivity })
        assertEquals("in", patrol("u101").state)
        assertTrue(server.requests().any { it.contains("checkInXxpAll -> 200 200") })
        // After 500 more, there must still be exactly one signIn request.
        kiosk.run(500) // once the check has passed, no further picture is checked and submitted
        assertEquals(1, server.requests().count { "addInspection/signIn" in it })
        assertFalse(kiosk.played.toString(), kiosk.played.contains("audio_failed_sign_admin"))
    }

    @Test
    fun aDutyUserPicksTheSignTypeAndLeavesTheWaySheSignedIn() {
        signOn("1000000005")
        kiosk.tap("signIn").tap("accessSign")
        assertTrue(kiosk.runUntil { top is SignInActivity })
        // Tapping accessSign creates an access record for u105, which stays pending while
        // SignInActivity is open.
        assertEquals("pending", server.signs().last { it.userId == "u105" }.state)
        kiosk.back()
        aSecondLater()
        kiosk.tap("signIn")
        assertTrue(kiosk.describe().contains("请选择签到类型"))
        kiosk.tap("patrolSign")
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("签到成功") })
        assertTrue(kiosk.runUntil { top is MainActivity })
        assertEquals("in", patrol("u105").state)

        kiosk.tap("leave")
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("离开成功") })
        assertEquals("out", patrol("u105").state)
        aSecondLater()
        // A second leave, one second later, is refused because the patrol record is already out.
        kiosk.tap("leave")
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("您尚未签到，无法办理离开") })
    }
}
