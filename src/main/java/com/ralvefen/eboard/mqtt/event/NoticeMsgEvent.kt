package com.ralvefen.eboard.mqtt.event

/**
 * Data class with one refresh flag; omitting it gives true, and equality compares it.
 */
data class NoticeMsgEvent(
    val refresh: Boolean = true,  //默认为true
) {

}
