/*
 * Walks enrolment from Home to FingerEnrollActivity, then drives a FingerReader plugged into the
 * app before launch by setting and clearing reader.finger. openEnrolment passes the owner check by
 * broadcasting a card scan and setting u101's face picture, then picks fingerLeft1. press sets a
 * finger and waits for given text; lift clears it and waits for the lift prompt to go. The tests
 * chain these and then read the fingers the server stores.
 */
package com.ralvefen.eboard.ui.finger

import android.content.Intent
import com.ralvefen.eboard.launch.FingerReader
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.serial.SerialPortService
import com.ralvefen.eboard.ui.HomeActivity
import com.ralvefen.eboard.ui.auth.FourChoiceAuthActivity
import io.fotoapparat.Fotoapparat
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/**
 * Fingerprint enrolment and deletion: the owner's card and face, the finger picked, three
 * presses on the reader stand-in, the template posted to the server stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FingerEnrollTest {

    private val server = TestLab.start()
    private lateinit var kiosk: Kiosk
    private lateinit var reader: FingerReader

    @After
    fun tearDown() {
        Fotoapparat.setPicture(null)
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun aFingerEnrolledWithThreePressesIsShownAndCanBeDeleted() {
        openEnrolment()
        press(1, "请抬起手指")
        lift()
        press(1, "请抬起手指")
        lift()
        press(1, "指纹录入成功，3秒后返回")
        lift()
        // After the third press the flow returns to SelectFingerActivity with the left thumb
        // marked enrolled. single() requires the server to hold exactly one finger, stored for
        // u101 under left1.
        assertTrue(kiosk.describe(), kiosk.runUntil { top is SelectFingerActivity && describe().contains("fingerLeft1Text: 已录入") })
        val stored = server.fingers().single()
        assertEquals(listOf("u101", "left1"), listOf(stored.userId, stored.fingerKey))

        // Tapping an enrolled finger turns the enroll button into delete; tapping it then removes
        // the server's finger and the enrolled label.
        kiosk.tap("fingerLeft1")
        assertTrue(kiosk.describe(), kiosk.describe().contains("enroll: 删除指纹"))
        kiosk.tap("enroll")
        assertTrue(kiosk.runUntil { server.fingers().isEmpty() && !describe().contains("已录入") })
    }

    /** A finger held down is not taken again ("请抬起手指" until lifted); three presses that disagree fail. */
    @Test
    fun eachPressMustBeLiftedAndThreePressesOfDifferentFingersFail() {
        openEnrolment()
        press(1, "请抬起手指")
        // Finger 1 stays on the glass for three seconds, and the lift prompt must still be shown
        // because the held finger is not taken again.
        kiosk.run(3_000)
        assertTrue(kiosk.describe().contains("enrollText: 请抬起手指"))
        lift()
        press(2, "请抬起手指")
        lift()
        // Fingers 1, 2 and 3 disagree, so the third press ends in failure, offers 重新录入 and posts
        // nothing to the server.
        press(3, "录入失败")
        lift()
        assertTrue(kiosk.describe(), kiosk.describe().contains("重新录入"))
        assertTrue(server.fingers().isEmpty())
        assertFalse(kiosk.describe().contains("指纹录入成功"))
    }

    /** From Home of the seeded device: 指纹录入, u101's card and face, the left thumb, 录入指纹. */
    private fun openEnrolment() {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)
        reader = FingerReader.plugIn(kiosk.app)
        kiosk.launch()
        assertTrue(kiosk.runUntil { top is HomeActivity })
        kiosk.tap("accessVerify")
        assertTrue(kiosk.runUntil { top is FourChoiceAuthActivity })
        kiosk.tap("fingerEnroll")
        assertTrue(kiosk.runUntil { top is EnrollAuthActivity })
        kiosk.run(500)
        // The card arrives as a broadcast with SerialPortService's scan action and its
        // scan_content extra, not through a serial line.
        kiosk.app.sendBroadcast(Intent(SerialPortService.ACTION_PORT_SCAN).putExtra("scan_content", "313030303030303030310D0A"))
        Fotoapparat.setPicture(File("stubs/server/files/face_u101.png"))
        // With the card sent and the face set, the flow must reach SelectFingerActivity; the
        // picture is cleared once it has.
        assertTrue(kiosk.describe(), kiosk.runUntil { top is SelectFingerActivity })
        Fotoapparat.setPicture(null)
        kiosk.run(500)
        // This is the finger the first test later finds stored under left1.
        kiosk.tap("fingerLeft1")
        kiosk.tap("enroll")
        assertTrue(kiosk.runUntil { top is FingerEnrollActivity })
    }

    /** Finger [n] on the glass until the screen shows [shown]. */
    private fun press(n: Int, shown: String) {
        reader.finger = n
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains(shown) })
    }

    private fun lift() {
        reader.finger = null
        // Waiting for the prompt to go means the next press starts on a screen without it, so
        // press cannot match the old prompt.
        assertTrue(kiosk.describe(), kiosk.runUntil { !describe().contains("请抬起手指") })
    }
}
