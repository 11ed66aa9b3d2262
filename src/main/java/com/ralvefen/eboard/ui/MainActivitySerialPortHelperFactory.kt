/*
 * Supplies a SerialPortHelper bound to the activity, whose listener asks the activity to open the
 * door once the serial service connects, but only when the lab config's isRelationGuard is "1".
 */
package com.ralvefen.eboard.ui

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.serial.OnSerialScanListener
import com.ralvefen.eboard.serial.SerialPortHelper
import com.rc.core.log.RcLog

class MainActivitySerialPortHelperFactory(private val activity:MainActivity):() -> SerialPortHelper {
    override fun invoke(): SerialPortHelper = SerialPortHelper(
                activity,
                object : OnSerialScanListener {
                    override fun onServiceConnected() {
                        val labConfig = LabApp.sLabConfig
                        // A null sLabConfig skips opening the door.
                        if ("1" == labConfig?.isRelationGuard) {
                            RcLog.info("MainActivity# auto open door")
                            activity.handleOpenDoor()
                        }
                    }
                },
            )

}
