package com.ralvefen.eboard.mqtt.event

/**
 * Pairs a required String payload with an Int type; neither field has a default.
 */
data class EmergencyEvent(
    val data: String,
    val type: Int,
)
