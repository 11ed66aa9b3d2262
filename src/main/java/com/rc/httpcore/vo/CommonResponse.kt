/*
 * Base response wrapper whose success and token-expiry checks only compare the string code against
 * fixed values.
 */
package com.rc.httpcore.vo

open class CommonResponse {
    /**
     * Defaults to empty, so both checks return false until a code is set.
     */
    var code: String = ""
    var msg: String = ""

    fun isSuccess(): Boolean {
        return CODE_SUCCESS == code
    }

    fun isTokenExpired(): Boolean {  //token过期
        return CODE_TOKEN_EXPIRED == code
    }

    companion object {
        const val CODE_SUCCESS = "200"
        const val CODE_TOKEN_EXPIRED = "401"
    }
}
