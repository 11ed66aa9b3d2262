/*
 * Lets the user pick a serial port device path and a baud rate, then stores them. initData fills
 * both fields from the stored config. Tapping either field opens a list dialog, and the choice
 * overwrites that field's text. Confirm reads the two texts back, saves them through PortDevicesSp
 * and returns RESULT_OK to the caller.
 */
package com.ralvefen.eboard.ui.settings

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.ActivitySettingsScanBinding
import com.ralvefen.eboard.sp.PortDevicesSp
import com.rc.core.ui.activity.RcBaseActivity
import meldavik_serialport_api.SerialPortFinder

class ScanSettingsActivity : RcBaseActivity<ActivitySettingsScanBinding>() {
    override fun createViewBinding(): ActivitySettingsScanBinding {
        return ActivitySettingsScanBinding.inflate(layoutInflater)
    }

    override fun initData() {
        val config = PortDevicesSp.loadConfig(this)
        viewBinding.path.text = config.path
        viewBinding.baudRate.text = config.baudRate.toString()
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // 返回
        viewBinding.back.setOnClickListener { finish() }
        // 选择串口号
        viewBinding.path.setOnClickListener {
            val serialPortFinder = SerialPortFinder()
            // Device paths are listed again on each tap, so the choices match the ports present at
            // that moment.
            val path = serialPortFinder.allDevicesPath
            AlertDialog.Builder(this)
                .setTitle("选择串口号")
                .setItems(path) { _, which ->
                    viewBinding.path.text = path[which]
                }.show()
        }
        // 选择波特率
        viewBinding.baudRate.setOnClickListener {
            val baudRates = resources.getTextArray(R.array.baud_rates)
            AlertDialog.Builder(this)
                .setTitle("选择波特率")
                .setItems(baudRates) { _, which ->
                    viewBinding.baudRate.text = baudRates[which]
                }.show()
        }
        // 确认
        viewBinding.confirm.setOnClickListener {
            val path = viewBinding.path.text.toString()
            // The field holds either the stored Int or a baud_rates entry, and toInt throws if
            // that text is not a plain integer.
            val baudRate = viewBinding.baudRate.text.toString().toInt()
            PortDevicesSp.saveConfig(this, path, baudRate)
            // setResult and finish run 50 ms after the save, posted on the confirm button's view.
            viewBinding.confirm.postDelayed({
                setResult(RESULT_OK)
                finish()
            }, 50)
        }
    }

}
