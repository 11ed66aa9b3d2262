/*
 * Checks the instructions screen: after sign-on, the learnMaterial tile opens InstructionActivity,
 * whose webView is read through webContent, and the AutoCompleteTextView sdmsInput filters the
 * entries. openInstructions is the shared first step of each test and returns only once the 乙醇
 * entry's HTML is loaded. The search test reads the adapter's visibilityData directly, while the
 * drop-down test goes through describe and pick.
 */
package com.ralvefen.eboard.ui.msds

import android.widget.AutoCompleteTextView
import com.ralvefen.eboard.R
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.common.HtmlFullScreenActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication

/** The MSDS list, its detail HTML with simple_table.css, full screen, and the search by name or pinyin with its drop-down. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class InstructionActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    private fun openInstructions() {
        assertTrue(kiosk.signOn("1000000001"))
        kiosk.tap("learnMaterial")
        check(kiosk.runUntil { top is InstructionActivity && webContent("webView")?.contains("乙醇") == true }) { kiosk.describe() }
    }

    @Test
    fun anInstructionShowsItsHtmlAndOpensFullScreen() {
        openInstructions()
        assertTrue(kiosk.describe().contains("64-17-5 乙醇"))
        // The detail HTML must link simple_table.css, and the full-screen check below expects the
        // same link followed directly by the body.
        assertTrue(kiosk.webContent("webView")!!.contains("<LINK href=\"simple_table.css\""))

        kiosk.tapText("7664-93-9 硫酸")
        check(kiosk.runUntil { webContent("webView")?.contains("<h3>硫酸</h3><p>强腐蚀性，稀释时酸入水。</p>") == true }) { kiosk.describe() }
        kiosk.tap("fullScreen")
        check(kiosk.runUntil { top is HtmlFullScreenActivity && webContent("webView") != null }) { kiosk.describe() }
        assertTrue(kiosk.describe().contains("titleText: 硫酸"))
        assertTrue(kiosk.webContent("webView")!!.contains("simple_table.css\" type=\"text/css\" rel=\"stylesheet\"/></HEAD><body><h3>硫酸</h3>"))
    }

    @Test
    fun theSearchMatchesAnyPartOfTheNameOrPinyinInitialsInAnyCase() {
        openInstructions()
        val input = kiosk.top!!.findViewById<AutoCompleteTextView>(R.id.sdmsInput)!!
        // Types the text and runs the kiosk for 500 before reading the adapter, so its filtering
        // has had time to finish. It returns the names now visible; an empty list means no match,
        // as for xyz.
        fun search(text: String): List<String?> {
            kiosk.type("sdmsInput", text).run(500)
            return (input.adapter as AutoCompleteAdapter).visibilityData.map { it.name }
        }
        // yc and YH are initials in different case, and each matches exactly one entry; 硫酸 matches
        // by its name.
        assertEquals(listOf("乙醇"), search("yc"))
        assertEquals(listOf("氢氧化钠"), search("YH"))
        assertEquals(listOf("硫酸"), search("硫酸"))
        assertEquals(emptyList<String>(), search("xyz"))
    }

    @Test
    fun anEntryPickedFromTheSearchDropDownShowsItsDetail() {
        openInstructions()
        kiosk.type("sdmsInput", "yh").run(500)
        // The drop-down rows show in describe under a [drop-down] marker, each indented as text1.
        assertTrue(kiosk.describe(), kiosk.describe().contains("[drop-down]\n  text1: 氢氧化钠"))
        kiosk.pick("氢氧化钠")
        check(kiosk.runUntil { webContent("webView")?.contains("<h3>氢氧化钠</h3><p>强碱，避免接触皮肤。</p>") == true }) { kiosk.describe() }
    }
}
