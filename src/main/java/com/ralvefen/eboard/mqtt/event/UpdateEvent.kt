package com.ralvefen.eboard.mqtt.event

import com.ralvefen.eboard.mqtt.entity.UpdateEntity

/**
 * Wraps one required, non-null UpdateEntity.Data value as its only field.
 */
data class UpdateEvent(
    val data: UpdateEntity.Data
) {

}
