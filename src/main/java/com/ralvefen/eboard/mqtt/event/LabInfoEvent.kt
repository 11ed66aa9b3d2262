package com.ralvefen.eboard.mqtt.event

/**
 * Carries a refresh flag defaulting to true plus an optional message string.
 */
data class LabInfoEvent(
    val refresh: Boolean = true,  //默认为true
    val message: String = ""
) {

}
