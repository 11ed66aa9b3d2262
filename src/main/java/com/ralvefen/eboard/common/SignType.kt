/*
 * Sign-in kinds pairing numeric codes 1 and 2 with Chinese labels.
 */
package com.ralvefen.eboard.common

enum class SignType(val code: Int, val desc: String) {
    ACCESS(1, "准入签到"),
    PATROL(2, "巡查签到"),
}
