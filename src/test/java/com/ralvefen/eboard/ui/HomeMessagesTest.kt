/*
 * Publishes lab messages on the TestBroker to a launched EBOARD_0001 kiosk and checks what Home
 * does with them. Effects are read from the kiosk's screen description, its played sounds, its log
 * and the requests the TestLab server records. Each test first calls home(), which returns only
 * once Home is on top and the broker has heard a message naming the serial number. Later publishes
 * therefore reach a device that has subscribed.
 */
package com.ralvefen.eboard.ui

import android.os.SystemClock
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestBroker
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.auth.DualAuthActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** What the lab's messages do to the e-board's Home (EBOARD_0001, lab 101), and its heartbeat. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class HomeMessagesTest {

    private val server = TestLab.start()
    private val broker = TestBroker()
    /**
     * Collects every line the kiosk hands to its log callback; the APK test searches it for the
     * installer intent.
     */
    private val log = mutableListOf<String>()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        broker.close()
        server.stop()
    }

    /** Home is up and the device is on the broker (its first bg/heart comes after it subscribed). */
    private fun home() {
        kiosk = Kiosk("EBOARD_0001", server.baseUrl(), broker.uri, log = { log += it }, speed = 10).launch()
        assertTrue(kiosk.describe(), kiosk.runUntil { top is HomeActivity && broker.heard.any { "EBOARD_0001" in it } })
    }

    /**
     * Builds a lab/function/data payload from items of the form "funNum value unit". For example,
     * "wendu 31.2 ℃" gives val 31.2, unit ℃ and formatVal 31.2℃, the form the strip is expected to
     * show. An item with fewer than three words makes the destructuring throw.
     */
    private fun sensors(vararg values: String) = """{"data":{"functionStatuses":[${values.joinToString(",") {
        val (funNum, v, unit) = it.split(" ")
        """{"funNum":"$funNum","describe":"$funNum","val":"$v","unit":"$unit","formatVal":"$v$unit"}"""
    }}]}}"""

    @Test
    fun sensorValuesOfItsOwnLabReplaceTheStripValuesAndOtherLabsAreNotHeard() {
        home()
        // Only the data101 topic matches this device's lab; the values sent to lab 102 and to the
        // bare topic must never show up.
        broker.publish("lab/function/data102", sensors("wendu 99.9 ℃", "shidu 99 %RH", "yanwu 9.9 ppm", "voc 999 ppb", "o2 9.9 %VOL"))
        broker.publish("lab/function/data", sensors("wendu 88.8 ℃", "shidu 88 %RH", "yanwu 8.8 ppm", "voc 888 ppb", "o2 8.8 %VOL"))
        broker.publish("lab/function/data101", sensors("wendu 31.2 ℃", "shidu 66 %RH", "yanwu 0.05 ppm", "voc 150 ppb", "o2 20.1 %VOL"))
        val fresh = setOf("31.2℃", "66%RH", "0.05ppm", "150ppb", "20.1%VOL")
        // The strip's values are the text after "sensorValue: " on each line of the screen
        // description.
        fun strip() = kiosk.describe().lines().filter { "sensorValue: " in it }.map { it.substringAfter("sensorValue: ") }
        assertTrue(kiosk.describe(), kiosk.runUntil(10) { strip().isNotEmpty() && fresh.containsAll(strip()) })
        // Running on after the first match checks that no other lab's values overwrite the fresh
        // ones later.
        kiosk.run(2_000)
        assertTrue(kiosk.describe(), strip().isNotEmpty() && fresh.containsAll(strip()))
    }

    @Test
    fun anAlarmAsksWarnOpensTheDialogWithItsSoundAndClosesItWhenTheListIsEmpty() {
        home()
        // Counts warn POSTs for lab 101. The increment shows that the empty wran101 message makes
        // the app ask the server for the alarm list.
        fun asked() = server.requests().count { it.startsWith("POST /labSystem/laboratory/onemachine/101/warn") }
        val before = asked()
        // The dialog's item comes from this server-side value: yanwu 5.5 appears as 5.5ppm.
        server.setSensorValue("101", "yanwu", "5.5")
        broker.publish("lab/wran101", "")
        assertTrue(kiosk.describe(), kiosk.runUntil(10) { describe().contains("[dialog]") })
        assertEquals(before + 1, asked())
        assertTrue(kiosk.describe(), kiosk.describe().contains("waringTitle: 传感器监测数据异常报警，请立即核实处理。\n  item1: 烟雾：5.5ppm"))
        assertEquals(listOf("audio_waring_sensor"), kiosk.played)

        // With the value back to normal, the next wran101 must close the dialog.
        server.setSensorValue("101", "yanwu", "0.02")
        broker.publish("lab/wran101", "")
        assertTrue(kiosk.describe(), kiosk.runUntil(10) { !describe().contains("[dialog]") })
    }

    @Test
    fun anEmergencyTextIsSpokenThroughTextParseVideoAndAnAudioUrlIsPlayed() {
        home()
        // A type 1 message carries text, which goes through textParseVideo and yields a URL under
        // files/tts/; a type 2 message carries the audio URL itself, which is played unchanged.
        broker.publish("lab/news101", """{"data":{"type":1,"context":"请所有人员立即撤离实验室"}}""")
        assertTrue(kiosk.runUntil(10) { played.isNotEmpty() })
        assertTrue(server.requests().any { it.startsWith("GET /labSystem/algorithm/speaker/textParseVideo?") && it.endsWith("-> 200") })
        assertTrue(kiosk.played[0], kiosk.played[0].startsWith(server.baseUrl() + "files/tts/"))

        broker.publish("lab/news101", """{"data":{"type":2,"context":"${server.baseUrl()}files/broadcast.wav"}}""")
        assertTrue(kiosk.runUntil(10) { played.size == 2 })
        assertEquals(server.baseUrl() + "files/broadcast.wav", kiosk.played[1])
    }

    @Test
    fun aSubInfoMessageGivesHomeTheNewSignOnPolicy() {
        home()
        // msg 4 changes the sign-on policy, so tapping accessVerify opens DualAuthActivity with
        // the card step 刷卡验证 first.
        broker.publish("lab/subInfo101", """{"msg":"4"}""")
        kiosk.run(300)
        kiosk.tap("accessVerify")
        assertTrue(kiosk.describe(), kiosk.runUntil(5) { top is DualAuthActivity })
        assertTrue(kiosk.describe().contains("step1Text: 刷卡验证"))
    }

    @Test
    fun anApkUpdateNewerThanTheAppIsDownloadedReportedAndHandedToTheInstallerAndOlderOnesAreIgnored() {
        home()
        val apk = server.baseUrl() + "files/laboratory-release.apk"
        // None of these versions, including the non-numeric x12, may lead to a download, so the
        // server's apkStates must stay empty.
        for (version in listOf("10", "11", "10.9", "x12"))
            broker.publish("lab/apkupEBOARD_0001", """{"data":{"apkUploadFile":"$apk","version":"$version"}}""")
        kiosk.run(2_000)
        assertTrue(server.apkStates().toString(), server.apkStates().isEmpty())

        // Version 12 is newer: the server must record the reports 2 then 1 for EBOARD_0001, then a
        // VIEW intent with the APK MIME type must appear in the log.
        broker.publish("lab/apkupEBOARD_0001", """{"data":{"apkUploadFile":"$apk","version":"12"}}""")
        assertTrue(kiosk.runUntil(10) { server.apkStates()["EBOARD_0001"]?.size == 2 })
        assertEquals(listOf("2", "1"), server.apkStates()["EBOARD_0001"])
        assertTrue(kiosk.runUntil(5) { log.any { "act=android.intent.action.VIEW" in it && "application/vnd.android.package-archive" in it } })
        assertTrue(server.requests().any { it.startsWith("GET /labSystem/files/laboratory-release.apk") })
    }

    @Test
    fun theDeviceReportsItsHeartbeatToTheServerAndOnBgHeartEveryThirtySeconds() {
        home()
        // The first message heard must be a heart message whose macno is built from the serial
        // number.
        assertTrue(broker.heard[0], broker.heard[0].matches(Regex("""\{"macno":"mqtt_eboard#EBOARD_0001","time":\d+,"type":"heart"}""")))
        fun puts() = server.requests().count { it.startsWith("PUT /labSystem/laboratory/subject/manger/EBOARD_0001/heartbeat -> 200 200") }
        // Two counters: REST heartbeat PUTs and broker messages. Each time one changes, the
        // current uptime is added to its list, until both lists have two entries. The gap between
        // the first two entries gives the period; for example, changes at 30000 and 60200 give
        // 30200, inside the REST window.
        val counts = listOf(::puts, { broker.heard.size })
        val seen = counts.map { it() }.toMutableList()
        val changes = List(2) { mutableListOf<Long>() }
        assertTrue(kiosk.runUntil {
            counts.forEachIndexed { i, count -> if (count() != seen[i]) { seen[i] = count(); changes[i] += SystemClock.uptimeMillis() } }
            changes.all { it.size >= 2 }
        })
        val (rest, mqtt) = changes.map { it[1] - it[0] }
        assertTrue("REST every $rest ms", rest in 30_000..31_500)
        assertTrue("MQTT every $mqtt ms", mqtt in 29_500..30_500)
        assertTrue("EBOARD_0001" in server.heartbeats())
    }
}
