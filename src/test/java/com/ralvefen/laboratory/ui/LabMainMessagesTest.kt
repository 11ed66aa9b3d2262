/*
 * Checks that refresh messages on the broker make the laboratory dashboard of EBOARD_0002, and
 * then its things screen, fetch their data from the stub lab server again. The test launches the
 * kiosk and waits until the dashboard is up and the broker has heard the device. It then records
 * how many requests came before, so later assertions count only requests made after that point.
 */
package com.ralvefen.laboratory.ui

import android.content.Intent
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestBroker
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.serial.SerialPortService
import com.ralvefen.laboratory.ui.things.ExThingsActivity
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The refresh messages on the laboratory-mode dashboard (EBOARD_0002, lab 102) and its things screen. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class LabMainMessagesTest {

    /**
     * JUnit builds a new instance for each test method, so each test gets its own server and
     * broker.
     */
    private val server = TestLab.start()
    private val broker = TestBroker()
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        broker.close()
        server.stop()
    }

    @Test
    fun refreshMessagesMakeLabMainAndThingsQueryTheServerAgain() {
        kiosk = Kiosk("EBOARD_0002", server.baseUrl(), broker.uri, speed = 10).launch()
        assertTrue(kiosk.runUntil { top is LabMainActivity && broker.heard.any { "EBOARD_0002" in it } })
        // Requests made before this point, such as those from launch, are left out of what the
        // refresh messages must cause.
        val mark = server.requests().size
        // Keeps only the method and path by cutting everything from " -> " and from any query
        // string.
        fun asked() = server.requests().drop(mark).map { it.substringBefore(" -> ").substringBefore("?") }
        // Five topics are published, but four requests are expected, and the device's own query
        // appears twice.
        for (topic in listOf("lab/rotation", "lab/check102", "lab/content102", "lab/subInfo102", "sys/logo")) broker.publish(topic, "{}")
        val expected = listOf("GET /labSystem/laboratory/onemachine/rotation/chart", "GET /labSystem/laboratory/checkMachineMsg/list",
            "GET /labSystem/laboratory/onemachine/EBOARD_0002", "GET /labSystem/laboratory/onemachine/EBOARD_0002")
        // Heartbeats can come at any time, so they are dropped. Both lists are sorted, so order
        // does not matter, but one missing or extra call fails the check.
        assertTrue(asked().toString(), kiosk.runUntil(10) { asked().filterNot { "heartbeat" in it }.sorted() == expected.sorted() })

        kiosk.tap("things")
        // This scan broadcast is what takes the app from the tap to ExThingsActivity, which the
        // next line waits for.
        kiosk.app.sendBroadcast(Intent(SerialPortService.ACTION_PORT_SCAN).putExtra("scan_content", "393030303030303030310D0A"))
        assertTrue(kiosk.describe(), kiosk.runUntil(10) { top is ExThingsActivity })
        fun listed() = server.requests().count { it.startsWith("GET /labSystem/laboratory/onemachine/102/controller/list") }
        // Opening the things screen makes the first controller-list request.
        assertTrue(kiosk.runUntil(5) { listed() == 1 })
        broker.publish("lab/hardware/data102", "")
        // The hardware-data message must cause exactly one more.
        assertTrue(kiosk.runUntil(10) { listed() == 2 })
    }
}
