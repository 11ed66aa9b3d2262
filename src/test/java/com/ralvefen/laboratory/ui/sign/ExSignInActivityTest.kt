/*
 * Checks sign-in on the lab 102 dashboard: a card, then the face, then a wearing check made of
 * repeated checkInAll uploads. Requests to the stub server are counted by path, and the user
 * u203's access record shows the state after each step. The tests cover a full pass, the order of
 * card and face, a card the server does not know, and an answer of 600 that sends the user back to
 * the card page.
 */
package com.ralvefen.laboratory.ui.sign

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.laboratory.ui.LabMainActivity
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

/** Laboratory variant: 签到 on the dashboard of lab 102 — a card, the face, then the wearing check. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class ExSignInActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0002", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
        Fotoapparat.setPicture(null)
    }

    /** The dashboard's 签到 tile, with [picture] before the camera. */
    private fun openSignIn(picture: String) {
        show(picture)
        check(kiosk.openLabTile("signIn", ExSignInActivity::class.java)) { kiosk.describe() }
    }

    /**
     * The camera picture can be swapped during a test, so later captures see the new file.
     */
    private fun show(picture: String) = Fotoapparat.setPicture(File("stubs/server/files/$picture"))

    /**
     * Counts every recorded request whose text contains the path, including query strings.
     */
    private fun asked(path: String) = server.requests().count { path in it }

    /** 周杰 (card 2000000003) is a member of lab 102, not signed in. */
    private fun sign() = server.signs().last { it.kind == "access" && it.userId == "u203" }

    @Test
    fun aCardTheFaceAndAPassedWearingCheckSignThePersonIn() {
        openSignIn("face_u203.png")
        kiosk.swipeCard("2000000003")
        // the app's white list is empty: the person goes through the wearing check
        check(kiosk.runUntil { describe().contains("安全准入检测") }) { kiosk.describe() }
        // While the wearing check runs, the record stays "pending".
        assertEquals("pending", sign().state)
        // two pictures without the wear checked; the third passes just before the 10 s ready prompt
        check(kiosk.runUntil { asked("/checkInAll") == 2 }) { kiosk.describe() }
        // Two checkInAll uploads have already gone out with the first picture, so the next one
        // uploads wear_pass.png.
        show("wear_pass.png")
        check(kiosk.runUntil { describe().contains("签到成功") }) { kiosk.describe() }
        assertTrue(kiosk.runUntil { top is LabMainActivity })
        assertEquals("in", sign().state)
        // On this path the record's jumped flag stays false.
        assertFalse(sign().jumped)
        assertTrue(kiosk.played.toString(), kiosk.played.contains("audio_success_sign"))
        // his violation record, read out by the speech service
        assertTrue(kiosk.played.toString(), kiosk.played.any { "/files/tts/" in it })
    }

    @Test
    fun theFaceCountsOnlyAfterTheCardAndTheCardOnlyOnTheCardPage() {
        openSignIn("face_u203.png")
        // Ten seconds with a face but no card send no faceFeature request.
        kiosk.run(10_000)
        assertEquals(0, asked("faceFeature"))
        // After the picture is swapped to nobody.png, the card alone still brings up the person's
        // details.
        show("nobody.png")
        kiosk.swipeCard("2000000003")
        check(kiosk.runUntil { describe().contains("personName: 周杰") }) { kiosk.describe() }
        // A second card after the card page has moved on is ignored: SignInCheck runs only once
        // and the first person stays on screen.
        kiosk.swipeCard("2000000001").run(3000)
        assertEquals(1, asked("/SignInCheck/"))
        assertTrue(kiosk.describe().contains("personName: 周杰"))
    }

    @Test
    fun aCardTheServerDoesNotKnowIsRefusedWithItsMessage() {
        openSignIn("face_u203.png")
        kiosk.swipeCard("5555555555")
        check(kiosk.runUntil { describe().contains("核验失败，请联系管理员！") }) { kiosk.describe() }
        assertTrue(kiosk.describe().contains("signInTips: 未查询到人员信息，请确认卡号"))
        // Waits 6 s so that a late SignIn2 request would still be caught.
        kiosk.run(6000)
        assertEquals(0, asked("/SignIn2"))
    }

    @Test
    fun anAnswer600GoesBackToTheCardPageWhereTheNextCardStartsAgain() {
        openSignIn("face_u203.png")
        kiosk.swipeCard("2000000003")
        check(kiosk.runUntil { describe().contains("安全准入检测") }) { kiosk.describe() }
        // Makes the server lapse the pending sign, which the app reports with its expired-sign
        // message.
        server.lapsePendingSigns()
        check(kiosk.runUntil { describe().contains("签到信息已失效，请重新刷卡") }) { kiosk.describe() }
        kiosk.tapText("确定")
        kiosk.swipeCard("2000000003")
        // The count reaches 2 because the first swipe made one SignInCheck request, and the swipe
        // after the dialog makes a fresh one.
        check(kiosk.runUntil { asked("/SignInCheck/") == 2 && describe().contains("personName: 周杰") }) { kiosk.describe() }
        assertTrue(kiosk.top is ExSignInActivity)
    }
}
