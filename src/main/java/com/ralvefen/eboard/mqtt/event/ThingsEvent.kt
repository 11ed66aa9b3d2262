package com.ralvefen.eboard.mqtt.event

/**
 * Single-field event whose refresh flag is true unless false is passed.
 */
data class ThingsEvent(
    val refresh: Boolean = true,  //默认为true
) {

}
