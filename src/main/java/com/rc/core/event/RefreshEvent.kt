package com.rc.core.event

/**
 * <b>Description</b>: 通知刷新事件类
 *
 */
data class RefreshEvent(var refresh: Boolean = true, var flag: String)
