/*
 * Signs 王芳 on with card 1000000003, sets the camera picture and taps signIn, then follows u103's
 * access record on the server. The picture decides the wearing check. wear_pass signs the user in.
 * wear_no_coat fails with a prompt and a sound, after which wear_skip signs in with jumped set.
 * nobody leaves the record pending once 30 s have passed. At EBOARD_0103 the sign-in succeeds with
 * no picture and the record is marked jumped, and lapsePendingSigns makes a pending record lapse
 * while SignInActivity is waiting.
 */
package com.ralvefen.eboard.ui.sign

import android.os.SystemClock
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

/** Access sign-in from the workspace: the wearing check before the camera, then the sign-in itself. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi")
class SignInActivityTest {

    private val server = TestLab.start()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
        Fotoapparat.setPicture(null)
    }

    /** 王芳 (card 1000000003) signs on at the board and taps 签到 with [picture] before the camera; the time of the tap. */
    private fun tapSignIn(picture: String?, sn: String = "EBOARD_0001"): Long {
        kiosk = Kiosk(sn, server.baseUrl(), speed = 10).launch()
        assertTrue(kiosk.runUntil { top is HomeActivity })
        kiosk.tap("accessVerify").tap("cardAuth").swipeCard("1000000003")
        assertTrue(kiosk.describe(), kiosk.runUntil { top is MainActivity })
        Fotoapparat.setPicture(picture?.let { File("stubs/server/files/$it") })
        // The uptime is taken just before the tap, so the 30 s test can measure from it.
        return SystemClock.uptimeMillis().also { kiosk.tap("signIn") }
    }

    /**
     * Reads u103's latest access record afresh at each call.
     */
    private fun sign() = server.signs().last { it.kind == "access" && it.userId == "u103" }

    @Test
    fun aPictureThatPassesTheWearingCheckSignsTheUserIn() {
        tapSignIn("wear_pass.png")
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("签到成功") })
        assertTrue(kiosk.runUntil { top is MainActivity })
        assertEquals("in", sign().state)
        // wear_pass leaves jumped false, unlike the two paths that set it.
        assertFalse(sign().jumped)
        assertTrue(kiosk.played.toString(), kiosk.played.contains("audio_success_sign"))
    }

    @Test
    fun inALabWithoutChecksTheUserSignsInAndLeavesStraightAway() {
        tapSignIn(null, sn = "EBOARD_0103")
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("签到成功") })
        assertTrue(kiosk.top is MainActivity)
        assertEquals("in", sign().state)
        assertTrue(sign().jumped)

        // leave is tapped only after 3000 more of run time, with MainActivity still on top.
        kiosk.run(3000).tap("leave")
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("离开成功") })
        assertTrue(kiosk.top is MainActivity)
        assertEquals("out", sign().state)
    }

    @Test
    fun aFailedItemIsNamedWithItsPromptAndAnAnswer700SignsInThroughJump() {
        tapSignIn("wear_no_coat.png")
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("实验服穿戴检测未通过，请再次点击开始检测。") })
        assertTrue(kiosk.played.toString(), kiosk.played.contains("audio_wear_check_syf_failed"))
        assertEquals("pending", sign().state)

        // The picture is swapped without another tap, and the next capture with the skip picture
        // is enough to complete the sign-in.
        Fotoapparat.setPicture(File("stubs/server/files/wear_skip.png"))
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("签到成功") })
        assertEquals("in", sign().state)
        assertTrue(sign().jumped)
    }

    @Test
    fun anAnswer600ShowsTheServersMessageAndSignsNobodyIn() {
        tapSignIn("wear_pass.png")
        assertTrue(kiosk.runUntil { top is SignInActivity })
        // Lapses the pending record on the server while the app is still waiting on it.
        server.lapsePendingSigns()
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("签到信息已失效，请重新刷卡") })
        // Tapping 确定 closes the message, and SignInActivity stays on top.
        kiosk.tapText("确定")
        assertTrue(kiosk.top is SignInActivity)
        assertEquals("lapsed", sign().state)
    }

    @Test
    fun withNobodyBeforeTheCameraFor30SecondsTheSignInFails() {
        val tapped = tapSignIn("nobody.png")
        assertTrue(kiosk.runUntil { top is SignInActivity })
        // With 60 as the limit there is room for the 30 s timeout, and the next line checks that
        // the return did not come sooner.
        assertTrue(kiosk.runUntil(60) { top is MainActivity })
        assertTrue(SystemClock.uptimeMillis() - tapped >= 30_000)
        assertEquals("pending", sign().state)
    }
}
