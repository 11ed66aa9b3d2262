package com.ralvefen.eboard.event

/**
 * @comment 在线用户刷新event
 */
data class OnlineUserEvent(val refresh: Boolean = true)
