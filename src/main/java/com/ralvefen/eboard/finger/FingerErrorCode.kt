/*
 * Maps fingerprint status codes 0 and -1 to -18 to Chinese messages.
 */
package com.ralvefen.eboard.finger

object FingerErrorCode {
    private val errMap = linkedMapOf(
        0 to "成功",
        -1 to "失败",
        -2 to "校验错误",
        -3 to "参数错误",
        -4 to "空特征库",
        -5 to "未按或孬",
        -6 to "值不相关",
        -7 to "值不匹配",
        -8 to "内存不足",
        -9 to "有闪存错",
        -10 to "传感器错",
        -11 to "请抬起手",
        -12 to "不支持令",
        -13 to "操作超时",
        -14 to "我很忙啊",
        -15 to "设备断开",
        -16 to "特点过少",
        -17 to "取消操作",
        -18 to "文件错误",
    )

    /**
     * A null or unlisted code falls back to the unknown-error text with the code appended, so 5
     * gives "未知错误：5".
     */
    fun decode(code: Int?): String {
        return errMap[code] ?: "未知错误：$code"
    }
}
