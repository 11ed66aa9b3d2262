/*
 * Immutable data class carrying one refresh flag, true unless the constructor sets it false.
 */
package com.ralvefen.eboard.mqtt.event

data class BannerEvent(
    val refresh: Boolean = true,  //默认为true
) {



}
