/*
 * Holds a single refresh flag that is true whenever the caller omits it.
 */
package com.ralvefen.eboard.mqtt.event

data class CheckMachineEvent(
    val refresh: Boolean = true,  //默认为true
) {

}
