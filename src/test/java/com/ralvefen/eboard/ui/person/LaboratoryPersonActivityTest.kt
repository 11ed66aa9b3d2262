/*
 * Compares the people screen for two users of EBOARD_0001. Card 1000000001, with pageType 1, gets
 * four labelled tabs and an inspector request. Card 1000000005, with pageType 0, gets the
 * experimenter list alone and makes neither an inspector nor a security request. Both tests wait
 * for LaboratoryPersonActivity and then check one snapshot of describe, naming each missing or
 * unexpected text in the failure message.
 */
package com.ralvefen.eboard.ui.person

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The lab people screen, with four tabs for a pageType "1" user and only the experimenters otherwise. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class LaboratoryPersonActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun aPageTypeOneUserSeesExperimentersDutyPatrolAndAccessTabs() {
        assertTrue(kiosk.signOn("1000000001")) // 张明, pageType "1"
        kiosk.tap("labPerson")
        check(kiosk.runUntil { top is LaboratoryPersonActivity && describe().contains("签到次数") }) { kiosk.describe() }
        kiosk.tap("accessLabel")
        check(kiosk.runUntil { describe().contains("姓名：郑伟") }) { kiosk.describe() }
        val screen = kiosk.describe()
        listOf(
            "experimentLabel: 实验人员", "dutyLabel: 值班人员", "patrolLabel: 巡查人员", "accessLabel: 准入人员",
            "pTime: 签到时间", "pPhone: 13800001005", "pName: 郑伟", "姓名：王芳"
        ).forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        // The access period is matched by a pattern of two digits per field, so the test holds
        // whatever dates TestLab serves.
        assertTrue(Regex("准入期限: \\d\\d-\\d\\d-\\d\\d至\\d\\d-\\d\\d-\\d\\d").containsMatchIn(screen))
        // requests() lists the requests the server saw, and loading the tabs must have asked for
        // labId 101.
        assertTrue(server.requests().any { it.contains("inspectUserList?labId=101") })
    }

    @Test
    fun anyOtherUserSeesOnlyTheExperimenters() {
        assertTrue(kiosk.signOn("1000000005")) // 陈静, pageType "0"
        // This user's home screen lacks the 视频监控 entry.
        assertFalse(kiosk.describe().contains("视频监控"))
        kiosk.tap("labPerson")
        check(kiosk.runUntil { top is LaboratoryPersonActivity && describe().contains("姓名：李华") }) { kiosk.describe() }
        val screen = kiosk.describe()
        listOf("实验人员", "值班人员", "巡查人员", "准入人员").forEach { assertFalse("$it in\n$screen", screen.contains(it)) }
        assertFalse(server.requests().any { it.contains("inspectUserList") || it.contains("securityUserList") })
    }
}
