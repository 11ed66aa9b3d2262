/*
 * Exercises sign-on at the board for several devices, with cards written to a SerialLine and faces
 * set as the picture Fotoapparat returns. Each test reaches Home for a device serial, and that
 * serial decides which page accessVerify opens. The test then drives taps, swipes and typing and
 * waits with runUntil. Assertions check LabApp.sUserVo, the screen, toasts and the server's
 * request log. tearDown clears the picture before shutdown, so no face carries into the next test.
 */
package com.ralvefen.eboard.ui.auth

import android.view.KeyEvent
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.SerialLine
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.HomeActivity
import com.ralvefen.eboard.ui.MainActivity
import io.fotoapparat.Fotoapparat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Sign-on at the board, by the lab's policy, with cards from the serial reader and faces before the camera. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class SignOnTest {

    private val server = TestLab.start()
    private val line = SerialLine()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        Fotoapparat.setPicture(null)
        kiosk.shutdown()
        line.close()
        server.stop()
    }

    private fun home(sn: String) {
        // serialPath hands the kiosk the line's appPath, so line.swipe calls reach the app as
        // reader input.
        kiosk = Kiosk(sn, server.baseUrl(), serialPath = line.appPath, speed = 10).launch()
        assertTrue(kiosk.runUntil { top is HomeActivity })
        kiosk.run(1000)
    }

    private fun face(userId: String) = Fotoapparat.setPicture(File("stubs/server/files/face_$userId.png"))

    /**
     * Page index 1 of DualAuthActivity's pager is taken as the second factor being shown; the cast
     * assumes DualAuthActivity is on top.
     */
    private fun secondStep() = kiosk.runUntil { (top as DualAuthActivity).viewBinding.viewPager.currentItem == 1 }

    /**
     * Succeeds once any logged request mentions multiFaceDetection; on failure it prints the
     * screen and the last six requests, so a failed assertion has context.
     */
    private fun faceSeen() = kiosk.runUntil { server.requests().any { it.contains("multiFaceDetection") } }
        .also { if (!it) println(kiosk.describe() + "\n" + server.requests().takeLast(6).joinToString("\n")) }

    /**
     * Needs MainActivity on top, the stored user's name and that name on screen together, so a
     * user left in sUserVo from an earlier step cannot pass alone.
     */
    private fun signedOnAs(name: String): Boolean =
        kiosk.runUntil { top is MainActivity && LabApp.sUserVo?.userName == name && describe().contains(name) }
            .also { if (!it) println(kiosk.describe() + "\n" + server.requests().takeLast(6).joinToString("\n")) }

    @Test
    fun aCardOnTheFourChoicePageOpensTheWorkspaceOfItsHolder() {
        home("EBOARD_0001")
        kiosk.tap("accessVerify")
        assertTrue(kiosk.top is FourChoiceAuthActivity)
        kiosk.tap("cardAuth")
        line.swipe("1000000001")
        assertTrue(signedOnAs("张明"))
        // The card validation request must carry lab 101 and the exact cardNum string the app sent
        // for this swipe.
        assertTrue(server.requests().any { it.contains("cardValidate?labId=101&cardNum=313030303030303030310D0A") })
    }

    @Test
    fun aCardOnHomeGoesThroughGetCardIsOpenFromTheSerialReaderOrTheKeyboardWedge() {
        home("EBOARD_0001")
        line.swipe("1000000002")
        assertTrue(signedOnAs("李华"))
        assertTrue(server.requests().any { it.contains("getCardIsOpen?labId=101&cardNum=313030303030303030320D0A") })

        kiosk.back()
        kiosk.runUntil { top is HomeActivity }
        // Each digit becomes KEYCODE_0 plus its offset from '0', e.g. '5' gives KEYCODE_5, because
        // the digit key codes are consecutive; the ENTER that follows ends the number.
        val home = kiosk.top!!
        "1000000005".forEach { home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0 + (it - '0'))) }
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        assertTrue(signedOnAs("陈静"))
    }

    @Test
    fun cardThenPasswordRefusesAWrongPasswordWithTheServersMessage() {
        home("EBOARD_0004")
        kiosk.tap("accessVerify")
        assertTrue(kiosk.top is DualAuthActivity)
        line.swipe("1000000003")
        assertTrue(secondStep())
        kiosk.type("input", "wrong")
        kiosk.tap("confirm")
        // A wrong password shows the server's message as a toast and keeps DualAuthActivity on
        // top, so the retry happens on the same page.
        assertTrue(kiosk.runUntil { ShadowToast.getTextOfLatestToast() == "密码错误" })
        assertTrue(kiosk.top is DualAuthActivity)
        kiosk.type("input", "wf123456")
        kiosk.tap("confirm")
        assertTrue(signedOnAs("王芳"))
    }

    @Test
    fun faceThenCardMustBeTheSamePerson() {
        home("EBOARD_0006")
        kiosk.tap("accessVerify")
        face("u101")
        assertTrue(faceSeen() && secondStep())
        // Clearing the picture after the face step means no further face is offered while the card
        // step runs.
        Fotoapparat.setPicture(null)
        line.swipe("1000000002")
        // u101's face followed by 李华's card is refused and the page stays open; the matching card
        // then completes sign-on.
        assertTrue(kiosk.runUntil { ShadowToast.getTextOfLatestToast() == "人员不一致" })
        assertTrue(kiosk.top is DualAuthActivity)
        line.swipe("1000000001")
        assertTrue(signedOnAs("张明"))
    }

    @Test
    fun aFaceTheLabDoesNotKnowIsAskedOnceAndTriedAgainOnlyAfterItsDialog() {
        home("EBOARD_0005")
        kiosk.tap("accessVerify")
        Fotoapparat.setPicture(File("stubs/server/files/nobody.png"))
        // Counts face requests in the server log, so the test can check that none is sent while
        // the result dialog is open.
        fun asked() = server.requests().count { it.contains("multiFaceDetection") }
        assertTrue(kiosk.runUntil { describe().contains("人脸对比不符") })
        // Ten seconds with the dialog still open must leave exactly one face request; only after
        // 确定 is tapped does a second one follow.
        kiosk.run(10_000)
        assertEquals(1, asked())
        kiosk.tapText("确定")
        assertTrue(kiosk.runUntil { asked() == 2 })
    }

    @Test
    fun faceThenPasswordSignsOnTheFacesOwner() {
        home("EBOARD_0005")
        kiosk.tap("accessVerify")
        face("u105")
        assertTrue(faceSeen() && secondStep())
        Fotoapparat.setPicture(null)
        kiosk.type("input", "cj123456")
        kiosk.tap("confirm")
        assertTrue(signedOnAs("陈静"))
        assertEquals("u105", LabApp.sUserVo?.userId)
    }
}
