/*
 * Opens each laboratory-mode screen of EBOARD_0002 through openLabTile, with no sign-on, and
 * checks its content and the requests it made. The lab detail must show the stored safety card and
 * its sign icons without asking for subSafe. The people screen shows only experimenters and no
 * home control. A regulation opens its PDF in SafetyRegulationDetailActivity, and the instructions
 * and risk screens load lab 102's data.
 */
package com.ralvefen.laboratory.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.joanzapata.pdfview.PDFView
import com.ralvefen.eboard.R
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.rule.SafetyRegulationDetailActivity
import com.ralvefen.laboratory.ui.lib.ExLabDetailActivity
import com.ralvefen.laboratory.ui.msds.ExInstructionActivity
import com.ralvefen.laboratory.ui.person.ExLaboratoryPersonActivity
import com.ralvefen.laboratory.ui.risk.ExRiskActivity
import com.ralvefen.laboratory.ui.rule.ExSafetyRegulationActivity
import com.rc.view.flowlayout.FlowLayout
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/** Laboratory variants: the dashboard's content tiles, open to anyone, their title bars without sign-on parts. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class ExScreensTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0002", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    private fun openTile(tile: String, screen: Class<out Activity>, done: Kiosk.() -> Boolean) {
        // openLabTile and the wait are joined with &&, so a tile that fails to open skips the wait
        // and fails with the screen description.
        check(kiosk.openLabTile(tile, screen) && kiosk.runUntil(done = done)) { kiosk.describe() }
    }

    @Test
    fun theLabDetailShowsTheStoredSafetyCardAndItsSignIcons() {
        openTile("labDetail", ExLabDetailActivity::class.java) { describe().contains("电气着火先断电") }
        val screen = kiosk.describe()
        listOf("adminUser: 刘洋  |  13800002001", "安全员", "郑伟", "header: 主要危险类别", "病原微生物", "header: 风险防控措施", "废弃物高压灭菌", "header: 灭火要点")
            .forEach { assertTrue("$it in\n$screen", screen.contains(it)) }
        val icons = mutableListOf<Int>()
        // Walks the view tree depth first and collects, in child order, the resource id each
        // FlowLayout child ImageView was created from.
        fun walk(v: View) {
            // Each FlowLayout child is cast to ImageView, so any other kind of child would throw,
            // and a FlowLayout's children are not searched any further.
            if (v is FlowLayout) (0 until v.childCount).forEach { icons += shadowOf((v.getChildAt(it) as ImageView).drawable).createdFromResId }
            else if (v is ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(kiosk.top!!.window.decorView)
        // The four icons must appear in exactly this order.
        assertEquals(listOf(R.mipmap.icon_sy_jzys, R.mipmap.icon_sy_jczsyf, R.mipmap.icon_sy_gbmc, R.mipmap.icon_sy_gbsd), icons)
        // The card comes from stored data, so no subSafe request may appear.
        assertFalse(server.requests().any { "subSafe" in it })
    }

    @Test
    fun thePeopleScreenShowsOnlyTheExperimenters() {
        openTile("labPerson", ExLaboratoryPersonActivity::class.java) { describe().contains("pName: 姓名：孙丽") }
        val screen = kiosk.describe()
        // The missing home: 首页 line means the title bar has no home control.
        listOf("实验人员", "值班人员", "home: 首页").forEach { assertFalse("$it in\n$screen", screen.contains(it)) }
    }

    @Test
    fun aRegulationOpensAsItsPdf() {
        openTile("safetyRegulation", ExSafetyRegulationActivity::class.java) { describe().contains("示例大学实验室安全管理办法") }
        kiosk.tapText("示例大学实验室安全管理办法")
        val pdf = { kiosk.top?.findViewById<PDFView>(R.id.pdfview)?.loadedFile }
        check(kiosk.runUntil { top is SafetyRegulationDetailActivity && pdf() != null }) { kiosk.describe() }
        // Compared byte for byte with the school regulation stub.
        assertArrayEquals(File("stubs/server/files/reg_school_1.pdf").readBytes(), pdf()!!.readBytes())
    }

    @Test
    fun theInstructionsShowTheFirstMaterialsHtml() {
        openTile("learnMaterial", ExInstructionActivity::class.java) { webContent("webView")?.contains("<h3>乙醇</h3>") == true }
        assertTrue(kiosk.describe().contains("50-00-0 甲醛"))
    }

    @Test
    fun theRiskSourcesAreTheLabs() {
        openTile("sourceOfRisk", ExRiskActivity::class.java) { webContent("webView") != null }
        assertTrue(kiosk.describe().contains("WX-102-01 生物安全柜"))
        // The risk list must be requested for lab 102, the lab of EBOARD_0002.
        assertTrue(server.requests().any { it.startsWith("GET /labSystem/laboratory/onemachine/102/Hazard/list") })
    }
}
