package com.ralvefen.eboard.ui.auth

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.finger.FingerService
import com.ralvefen.eboard.launch.FingerReader
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.mqtt.event.LabInfoEvent
import com.ralvefen.eboard.ui.HomeActivity
import com.ralvefen.eboard.ui.MainActivity
import com.rc.httpcore.client.ApiRepository
import com.rc.httpcore.vo.response.UserFingerVo
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowToast
import java.util.Base64

/**
 * Sign-on by fingerprint through the app's reader path: FingerHelper, FingerService, USBUtil,
 * SimpleComm and TCFP over the reader and algorithm stand-ins, with the lab's fingers from the server.
 */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class FingerAuthTest {

    private val server = TestLab.start()
    private lateinit var kiosk: Kiosk
    private lateinit var reader: FingerReader

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun aStoredFingerSignsOnAndAnUnknownOneIsRefused() {
        home()
        store("u101", template(1))
        kiosk.tap("accessVerify")
        assertTrue(kiosk.runUntil { top is FourChoiceAuthActivity })
        kiosk.tap("fingerAuth")
        reader.finger = 2
        // Finger 2 was never stored, so the failure dialog with its retry button appears.
        assertTrue(kiosk.describe(), kiosk.runUntil { describe().contains("message: 验证失败") && describe().contains("重新验证") })
        // The finger is lifted before the positive button (button1) is tapped, so the retry cannot
        // take finger 2 again.
        reader.finger = null
        kiosk.tap("android:id/button1")
        reader.finger = 1
        assertTrue(kiosk.describe(), kiosk.runUntil { top is MainActivity })
        assertEquals("张明", LabApp.sUserVo?.userName)
    }

    /** Passively on Home: a score above 29 (TCFP's 0..100 scale) is a match, 29 is not. */
    @Test
    fun onlyAScoreAbove29IsAMatch() {
        home()
        // The stand-in algorithm scores 127 x (equal cells of 96) and TCFP divides by 1.27, so a
        // template sharing 30 cells with finger 1 scores 30 and one sharing 29 scores 29.
        val one = template(1)
        store("u101", sharingCells(one, 30))
        store("u103", sharingCells(one, 29))
        kiosk.tap("accessVerify")
        kiosk.back()
        assertTrue(kiosk.runUntil { top is HomeActivity })
        reader.finger = 1
        assertTrue(kiosk.describe(), kiosk.runUntil { top is MainActivity })
        // u103 was stored after u101; were 29 also a match and the later match taken as in the
        // policy-3 test, a different userId would show.
        assertEquals("u101", LabApp.sUserVo?.userId)
    }

    /** Policy 3, the finger page: when several stored fingers match, the last one in the lab's list wins. */
    @Test
    fun theLastMatchingFingerWins() {
        home()
        val one = template(1)
        store("u101", one)
        store("u105", one)
        // Switches the lab to policy 3 through the event bus, the way a pushed lab message
        // arrives.
        EventBus.getDefault().post(LabInfoEvent(message = """{"msg":"3"}"""))
        kiosk.tap("accessVerify")
        assertTrue(kiosk.runUntil { top is TwoChoiceAuthActivity })
        kiosk.tap("tabLabel")
        reader.finger = 1
        assertTrue(kiosk.describe(), kiosk.runUntil { top is MainActivity })
        // u105 holds the same template as u101 but was stored later, so its holder's name shows
        // the last match won.
        assertEquals("陈静", LabApp.sUserVo?.userName)
    }

    /** Policy 1: while the reader is busy the screen says "设备忙" and tries again until it is free. */
    @Test
    fun aBusyReaderIsTriedAgain() {
        home()
        store("u101", template(1))
        EventBus.getDefault().post(LabInfoEvent(message = """{"msg":"1"}"""))
        // another capture holds the reader until a finger comes
        val busy = Thread { FingerService.mUsbUtil.fingerprintFunc.tcGetFeature(20_000) }.apply { start() }
        // Gives the other capture time to take the reader before the verify page asks for it.
        Thread.sleep(100)
        kiosk.tap("accessVerify")
        assertTrue(kiosk.runUntil { top is FingerAuthActivity && ShadowToast.getTextOfLatestToast() == "设备忙" })
        reader.finger = 1
        assertTrue(kiosk.describe(), kiosk.runUntil { top is MainActivity })
        assertEquals("u101", LabApp.sUserVo?.userId)
        // The capture thread ends once finger 1 is down or after 20 s; joining keeps it from
        // outliving the test.
        busy.join()
    }

    /** The seeded e-board device (lab 101, policy 2) at Home, its fingerprint reader plugged in. */
    private fun home() {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)
        // Plugged in before launch, so the reader is present when the app starts.
        reader = FingerReader.plugIn(kiosk.app)
        kiosk.launch()
        assertTrue(kiosk.runUntil { top is HomeActivity })
    }

    /** Finger [n]'s template as the app's reader path takes it: one press through its client. */
    private fun template(n: Int): String {
        reader.finger = n
        val result = FingerService.mUsbUtil.fingerprintFunc.tcGetFeature(3000)
        // Lifted again so the next capture does not read this press.
        reader.finger = null
        // Only a positive status counts as a captured template.
        assertTrue("status ${result.status}", result.status > 0)
        return String(result.template)
    }

    /** [template] with only its first [cells] cells kept (the stand-in's template: "TC", 8, 12, 96 cells). */
    private fun sharingCells(template: String, cells: Int): String {
        val raw = Base64.getDecoder().decode(template)
        // Every byte after the 4-byte header and the kept cells gets 16 added mod 32, which
        // changes any value in 0..31; with cells = 30 the bytes from index 34 on differ.
        for (i in 4 + cells until raw.size) raw[i] = ((raw[i] + 16) % 32).toByte()
        return Base64.getEncoder().encodeToString(raw)
    }

    /** Stores [template] as [userId]'s finger with the app's addUserFinger, as enrolment does. */
    private fun store(userId: String, template: String) {
        val count = server.fingers().size
        val vo = UserFingerVo().apply {
            finger = template
            fingerKey = "right1"
            num = "EBOARD_0001"
            this.userId = userId
            userName = userId
            userType = "2"
        }
        // An error is rethrown instead of being ignored.
        ApiRepository.addUserFinger(vo).subscribe({}, { throw it })
        // The call completes on its own schedule, so the test waits for the server's list to grow
        // by exactly one.
        assertTrue(kiosk.runUntil { server.fingers().size == count + 1 })
    }
}
