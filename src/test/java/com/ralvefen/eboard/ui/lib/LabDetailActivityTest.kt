/*
 * Signs on with card 1000000001 through kiosk.signOn, opens the labDetail tile and checks each
 * field of the safety card by its text. The kiosk is built in the initializer and never launched
 * here directly. signOn is the first call on it, and its Boolean result is asserted.
 */
package com.ralvefen.eboard.ui.lib

import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The workspace's 实验室详情 tile shows the lab's safety card. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class LabDetailActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun theLabDetailTileShowsTheLabsSafetyCard() {
        assertTrue(kiosk.signOn("1000000001"))
        kiosk.tap("labDetail")
        // 实验室负责人 on screen means the card's content has arrived before all the fields are looked
        // up.
        check(kiosk.runUntil { top is LabDetailActivity && describe().contains("实验室负责人") }) { kiosk.describe() }
        val screen = kiosk.describe()
        listOf("有机化学实验室", "化学类", "二级", "化学楼A座", "化学与材料学院", "实验室负责人：", "主要危险类别", "易燃易爆")
            .forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
    }
}
