/*
 * Runs EBOARD_0002 in laboratory mode with a SerialLine, whose app end is passed to the kiosk as
 * its serial path, so swipes on the line reach the app as reader bytes. The first test checks the
 * dashboard's lab fields and rotating panel, then opens ExSignInActivity and expects the card to
 * be checked with the server. The second reaches SettingsActivity by long-press and password.
 * tearDown closes the line after shutting down the kiosk and before stopping the server.
 */
package com.ralvefen.laboratory.ui

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.SerialLine
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.settings.SettingsActivity
import com.ralvefen.laboratory.ui.sign.ExSignInActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** J12b: the laboratory-mode dashboard of EBOARD_0002 (lab 102), where no one signs on. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class LabMainActivityTest {

    private val server = TestLab.start()
    private val line = SerialLine()
    private val kiosk = Kiosk("EBOARD_0002", server.baseUrl(), serialPath = line.appPath, speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        line.close()
        server.stop()
    }

    @Test
    fun theDashboardShowsTheLabAndItsSerialReaderServesTheTiles() {
        kiosk.launch()
        // Only the sensorName: prefix is needed, whatever value follows it.
        check(kiosk.runUntil { top is LabMainActivity && describe().contains("sensorName: ") }) { kiosk.describe() }
        val screen = kiosk.describe()
        listOf("分子生物学实验室", "labName: 生科楼B座205", "labLevel: 生物类 三级", "sensorName: ")
            .forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        // the right panel turns through the rectification and the notices
        assertTrue(screen, kiosk.runUntil { describe().contains("yhMs: 高压灭菌记录缺失") })
        assertTrue(screen, kiosk.runUntil { describe().contains("noticeContent: 生物安全柜年度检测") })

        kiosk.tap("signIn")
        check(kiosk.runUntil { top is ExSignInActivity }) { kiosk.describe() }
        // The swipe is sent only once ExSignInActivity is on top to receive it.
        line.swipe("2000000001")
        // the reader's bytes reach the sign-in screen, which checks the card with the server
        assertTrue(kiosk.runUntil { server.requests().any { it.contains("/102/SignInCheck/323030303030303030310D0A") } })
    }

    @Test
    fun theTitleLongPressAndTheSettingsPasswordOpenSettings() {
        kiosk.launch()
        check(kiosk.runUntil { top is LabMainActivity }) { kiosk.describe() }
        // The same settings password as in the eboard settings test opens settings here too.
        kiosk.longPress("titleBar").type("et_input", "admin@098&").tap("btn_pos")
        assertTrue(kiosk.describe(), kiosk.runUntil(5) { top is SettingsActivity })
    }
}
