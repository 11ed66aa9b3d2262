/*
 * Checks sign-out from the lab 102 dashboard for the user u202, who is signed in from the start.
 * The user swipes a card with a given camera picture, the face is compared, and a matching face
 * shows the leave checklist. The server's access-sign record for that user shows whether the
 * sign-out went through.
 */
package com.ralvefen.laboratory.ui.leave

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

/** Laboratory variant: 签退 on the dashboard of lab 102 — a card, the face compared, the leave checklist. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class ExLeaveActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0002", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
        // Clears the camera picture set by leaveWith so it does not carry into another test.
        Fotoapparat.setPicture(null)
    }

    /** 孙丽 (card 2000000002, signed in since the start) at the 签退 tile with [picture] before the camera. */
    private fun leaveWith(picture: String) {
        Fotoapparat.setPicture(File("stubs/server/files/$picture"))
        check(kiosk.openLabTile("leave", ExLeaveActivity::class.java)) { kiosk.describe() }
        kiosk.swipeCard("2000000002")
    }

    /**
     * The latest access record for u202, so each call sees the state after the steps run so far.
     */
    private fun sign() = server.signs().last { it.kind == "access" && it.userId == "u202" }

    @Test
    fun theMatchingFaceAndTheWholeChecklistSignThePersonOut() {
        leaveWith("face_u202.png")
        check(kiosk.runUntil { describe().contains("check_content: 生物废弃物灭菌") }) { kiosk.describe() }
        // ticks stay while the camera goes on
        kiosk.tapText("关闭紫外灯").run(4000).tap("confirm")
        // One checklist item is still unticked, so confirming only shows the prompt and the person
        // stays signed in.
        assertTrue(kiosk.describe(), kiosk.describe().contains("请确认以上工作已完成"))
        assertEquals("in", sign().state)
        // After 3.5 s the earlier tick is still there, so ticking the last item and confirming
        // completes the sign-out.
        kiosk.run(3500).tapText("生物废弃物灭菌").tap("confirm")
        check(kiosk.runUntil { top is LabMainActivity }) { kiosk.describe() }
        assertEquals("out", sign().state)
        // kiosk.played lists the sounds played, and the check prints it when it fails.
        assertTrue(kiosk.played.toString(), kiosk.played.contains("audio_success_leave"))
    }

    @Test
    fun anotherPersonsFaceIsRefusedAndShowsNoChecklist() {
        leaveWith("face_u201.png")
        // Another user's face gets the mismatch message. No checklist or confirm button appears,
        // and the record stays "in".
        check(kiosk.runUntil { describe().contains("人脸对比不符，请重新识别") }) { kiosk.describe() }
        assertFalse(kiosk.describe().contains("check_content:") || kiosk.describe().contains("confirm: 确认签退"))
        assertEquals("in", sign().state)
    }
}
