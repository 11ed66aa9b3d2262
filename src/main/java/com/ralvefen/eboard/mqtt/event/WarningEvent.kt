package com.ralvefen.eboard.mqtt.event

import com.rc.httpcore.vo.response.LabBulletinBoardVo

/**
 * Carries a required list of LabBulletinBoardVo items; the type allows an empty list.
 */
data class WarningEvent(
    val data: List<LabBulletinBoardVo>
)
