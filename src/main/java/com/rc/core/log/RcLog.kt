package com.rc.core.log

import java.util.logging.Level
import java.util.logging.Logger

/**
 * Logs go through java.util.logging under this object's class name. DE_BUG is never read here, so
 * setting it does not filter output.
 */
object RcLog {
    /** 是否开启调试模式*/
    var DE_BUG = false

    /** 输出日志工具*/
    @Suppress("RedundantCompanionReference")
    private val logger = Logger.getLogger(RcLog::class.java.name)

    /**
     * 打印info日志
     * @param message 输出信息
     */
    fun info(message: String, throwable: Throwable? = null) {
        printLog(Level.INFO, message, throwable)
    }

    /**
     * 打印waning日志
     * @param message 输出信息
     */
    fun warn(message: String, throwable: Throwable? = null) {
        printLog(Level.WARNING, message, throwable)
    }

    /**
     * 调用 [Logger.log] 方法输出日志
     * @param level 日志等级
     * @param message   输出信息
     */
    private fun printLog(level: Level, message: String, throwable: Throwable? = null) {
        // A null throwable logs the message alone, with no stack trace.
        logger.log(level, message, throwable)
    }
}
