/*
 * Checks Home's people column and its expandable panels for seeded lab 101. home starts a server,
 * or takes one the test prepared. It launches EBOARD_0001 and waits for 准入期限 before anything is
 * read. requested reads the server's request log, so tests can assert which list calls were made
 * and with which parameters. The qualifiers fix a portrait 540 by 960 dp screen for the layout.
 */
package com.ralvefen.eboard.ui.home

import com.google.gson.JsonParser
import com.ralvefen.eboard.launch.Kiosk
import com.ralvefen.eboard.launch.TestLab
import com.ralvefen.eboard.ui.HomeActivity
import labserver.LabServer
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
import java.time.DayOfWeek
import java.time.LocalDate

/** Home's people (rightInfo) and its panels: the duty roster by week, the signed-in and the access-granted users. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w540dp-h960dp-port-xhdpi") // the kiosk's screen
class PersonPanelsTest {

    /**
     * It is nullable because the paging test starts its own server from a changed seed before
     * calling home, and tearDown stops whichever one was set.
     */
    private var server: LabServer? = null
    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() {
        kiosk.shutdown()
        server?.stop()
    }

    private fun home(lab: LabServer = TestLab.start()) {
        server = lab
        kiosk = Kiosk("EBOARD_0001", lab.baseUrl(), speed = 10).launch()
        // check throws IllegalStateException with the screen dump if Home never shows the access
        // period.
        check(kiosk.runUntil { top is HomeActivity && describe().contains("准入期限") }) { kiosk.describe() }
        kiosk.run(1000)
    }

    /**
     * Cuts each logged line at " ->", leaving method, path and query, so the tests can compare
     * against exact request strings.
     */
    private fun requested(path: String) = server!!.requests().filter { it.contains(path) }.map { it.substringBefore(" ->") }

    @Test
    fun homeShowsTheLabsPeopleAndItsPanelsTheFullLists() {
        home()
        // the seed's roster of this week: 陈静 on odd weekdays, 张明 on even ones
        val onDuty = if (LocalDate.now().dayOfWeek.value % 2 == 0) "张明" else "陈静"
        var screen = kiosk.describe()
        // Today's single duty person must follow the duty heading directly.
        assertTrue(screen, screen.contains("block_2: 值班人员\n  pName: $onDuty"))
        assertTrue(screen, screen.contains("block_3: 实验人员\n  pName: 李华\n  pCardNumber: 签到时间："))

        kiosk.tap("dutyExpand")
        check(kiosk.runUntil { describe().contains("值班表") && describe().contains("pPhone: 13800001005") }) { kiosk.describe() }
        screen = kiosk.describe()
        // Only text before block_2 is searched, which leaves out the column's own duty name, so
        // the seven matches are the expanded roster's days.
        assertEquals(7, Regex("pName: (张明|陈静)").findAll(screen.substringBefore("block_2")).count())
        kiosk.tap("personExpand").run(500)

        kiosk.tap("experimentExpand")
        check(kiosk.runUntil { describe().contains("pName: 姓名：李华") }) { kiosk.describe() }
        kiosk.tap("personExpand").run(500)

        kiosk.tap("accessExpand")
        check(kiosk.runUntil { describe().contains("pName: 姓名：郑伟") }) { kiosk.describe() }
        screen = kiosk.describe()
        listOf("张明", "李华", "王芳", "陈静").forEach { assertTrue(screen, screen.contains("pName: 姓名：$it")) }
        assertFalse(screen, screen.contains("赵强")) // access expired
    }

    @Test
    fun theDutyRosterPagesByWholeWeeksFromThisWeeksMonday() {
        home()
        // with(DayOfWeek.MONDAY) stays in the current Monday to Sunday week, e.g. on a Sunday it
        // gives the Monday six days earlier.
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        kiosk.tap("dutyExpand")
        check(kiosk.runUntil { describe().contains("currentWeekday${LocalDate.now().dayOfWeek.value}: 今天") }) { kiosk.describe() }
        // After prev, weekday N shows the day of month of monday minus (8 - N) days: weekday1 is
        // the Monday a week back and weekday7 the Sunday just before this Monday, with no 今天
        // label.
        kiosk.tap("prev").run(1000)
        var screen = kiosk.describe()
        (1..7).forEach { assertTrue(screen, screen.contains("weekday${it}Text: ${monday.minusDays(8L - it).dayOfMonth}\n")) }
        assertFalse(screen, screen.contains("今天"))
        // Two nexts from the previous week reach the next one: weekday N is monday plus (6 + N)
        // days, so weekday1 is monday plus seven.
        kiosk.tap("next").tap("next").run(1000)
        screen = kiosk.describe()
        (1..7).forEach { assertTrue(screen, screen.contains("weekday${it}Text: ${monday.plusDays(6L + it).dayOfMonth}\n")) }
        // Each page costs one request whose startTime is that week's Monday, in order: opening,
        // previous, back to this week, then next.
        assertEquals(
            listOf(monday, monday.minusWeeks(1), monday, monday.plusWeeks(1)).map { "GET /labSystem/base/app/board/dutyUserList?labId=101&startTime=$it" },
            requested("dutyUserList")
        )
    }

    @Test
    fun theAccessListLoadsTheNextPageOnlyAfterAFullPageOf15() {
        // lab 101 with 15 more users of valid access: 20 in all, a full page and a page of 5
        val seed = JsonParser.parseString(File("stubs/server/seed.json").readText()).asJsonObject
        val users = seed.getAsJsonArray("users")
        // u102's record is the model, and each copy keeps its other fields but gets a new id, name
        // and job number; add with null stores a JSON null card.
        val model = users.first { it.asJsonObject["userId"].asString == "u102" }.asJsonObject
        (1..15).forEach { n ->
            users.add(model.deepCopy().apply {
                addProperty("userId", "x$n"); addProperty("name", "访客$n"); addProperty("jobNumber", "V$n")
                add("card", null)
            })
        }
        val seedFile = File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() }
        // The properties are cleared in finally, even if start throws, so later server starts use
        // the default seed and files.
        System.setProperty("labserver.seed", seedFile.path)
        System.setProperty("labserver.files", File("stubs/server/files").absolutePath)
        val lab = try { TestLab.start() } finally {
            System.clearProperty("labserver.seed")
            System.clearProperty("labserver.files")
        }
        home(lab)
        kiosk.tap("accessExpand")
        check(kiosk.runUntil { describe().contains("pName: 姓名：访客15") }) { kiosk.describe() }
        // Two more seconds after the last visitor appears leave room for any further page call, so
        // the exact two-request list also rules out a third.
        kiosk.run(2000)
        assertEquals(
            (1..2).map { "GET /labSystem/base/app/board/securityUserList?labId=101&pageNumber=$it&pageSize=15" },
            requested("securityUserList")
        )
        assertEquals(20, Regex("pName: 姓名：").findAll(kiosk.describe()).count())
    }
}
