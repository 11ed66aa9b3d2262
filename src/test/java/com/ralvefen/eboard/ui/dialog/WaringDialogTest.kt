/*
 * Shows WaringDialog over a plain activity for three alarm lists and checks both the sound the
 * kiosk records and the title text. No server is started and the kiosk is never launched. The
 * address on port 1 is only passed to the constructor, while the test reads kiosk.played and uses
 * run to advance.
 */
package com.ralvefen.eboard.ui.dialog

import android.app.Activity
import android.widget.TextView
import com.ralvefen.eboard.R
import com.ralvefen.eboard.launch.Kiosk
import com.rc.httpcore.vo.response.LabBulletinBoardVo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** The alarm's sound and title follow the alarming sensors: fire alone, sensors alone, or both. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class WaringDialogTest {

    private lateinit var kiosk: Kiosk

    @After
    fun tearDown() = kiosk.shutdown()

    /**
     * Builds one sensor reading with an empty unit; funNum, describe and value are the only fields
     * that differ between fire and smoke here.
     */
    private fun sensor(funNum: String, describe: String, value: String) =
        LabBulletinBoardVo().apply { this.funNum = funNum; this.describe = describe; this.`val` = value; unit = "" }

    @Test
    fun theSoundAndTitleAreChosenFromTheAlarmList() {
        kiosk = Kiosk("EBOARD_0001", "http://127.0.0.1:1/labSystem/")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val fire = sensor("huoyan", "火焰", "1")
        val smoke = sensor("yanwu", "烟雾", "5.5")
        // Each case pairs an alarm list with its expected sound. Their order fixes the order
        // expected in played, and smoke listed before fire still expects the combined sound.
        val cases = listOf(listOf(smoke) to "audio_waring_sensor", listOf(fire) to "audio_waring_fire", listOf(smoke, fire) to "audio_waring_fire_sensor")
        val titles = cases.map { (alarms, _) ->
            val dialog = WaringDialog(activity, alarms).apply { show() }
            // Lets queued work run after show before the title is read; each dialog is dismissed
            // before the next one is shown.
            kiosk.run(50)
            dialog.findViewById<TextView>(R.id.waringTitle)!!.text.toString().also { dialog.dismiss() }
        }
        // played must equal exactly these three sounds in this order, so any extra or repeated
        // sound fails.
        assertEquals(cases.map { it.second }, kiosk.played)
        assertEquals(listOf("传感器监测数据异常报警，请立即核实处理。", "火灾报警！请立即核实处理。", "火灾报警！传感器监测数据异常，请立即核实处理。"), titles)
    }
}
