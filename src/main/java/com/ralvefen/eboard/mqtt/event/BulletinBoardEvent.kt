/*
 * Wraps one required, non-null BulletinBoardEntity.Data value as its only field.
 */
package com.ralvefen.eboard.mqtt.event

import com.ralvefen.eboard.mqtt.entity.BulletinBoardEntity

data class BulletinBoardEvent(
    val data: BulletinBoardEntity.Data
) {

}
