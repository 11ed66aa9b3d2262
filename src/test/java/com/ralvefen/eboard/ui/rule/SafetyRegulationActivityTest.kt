/*
 * Signs on, opens the regulations screen, switches from the school list to the college list and
 * opens one regulation, whose PDF is fetched from TestLab and loaded into PDFView. The loaded file
 * is compared byte for byte with the stub under stubs/server, and the server's request log must
 * show the GET answered with 200.
 */
package com.ralvefen.eboard.ui.rule

import android.widget.ImageView
import com.joanzapata.pdfview.PDFView
import com.ralvefen.eboard.R
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import java.io.File

/** The regulations by school / college / centre; a regulation's PDF is downloaded into the PDF view, with its QR code. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class SafetyRegulationActivityTest {

    private val server = TestLab.start()
    private val kiosk = Kiosk("EBOARD_0001", server.baseUrl(), speed = 10)

    @After
    fun tearDown() {
        kiosk.shutdown()
        server.stop()
    }

    @Test
    fun aCollegeRegulationIsDownloadedAndShown() {
        assertTrue(kiosk.signOn("1000000001"))
        kiosk.tap("safetyRegulation")
        check(kiosk.runUntil { top is SafetyRegulationActivity && describe().contains("示例大学实验室安全管理办法") }) { kiosk.describe() }
        kiosk.tap("collegeSystem")
        // Waiting for the school title to disappear, with no dialog showing, ensures the list has
        // been replaced and not just extended.
        check(kiosk.runUntil { describe().contains("学院实验室准入制度") && !describe().contains("示例大学实验室安全管理办法") && !describe().contains("[dialog]") }) { kiosk.describe() }

        kiosk.tapText("学院实验室准入制度")
        // A lambda, so it is read afresh at each call: the top activity changes, and the file
        // stays null until it is loaded.
        val pdf = { kiosk.top?.findViewById<PDFView>(R.id.pdfview)?.loadedFile }
        check(kiosk.runUntil { top is SafetyRegulationDetailActivity && pdf() != null }) { kiosk.describe() }
        assertTrue(kiosk.describe().contains("titleText: 学院实验室准入制度"))
        assertArrayEquals(File("stubs/server/files/reg_college_1.pdf").readBytes(), pdf()!!.readBytes())
        // The QR drawable gets its own wait, because the PDF being loaded does not imply the code
        // is set.
        check(kiosk.runUntil { top!!.findViewById<ImageView>(R.id.qrCode)!!.drawable != null }) { kiosk.describe() }
        assertNotNull(server.requests().find { it.startsWith("GET /labSystem/files/reg_college_1.pdf -> 200") })
    }
}
