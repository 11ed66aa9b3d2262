/*
 * Reduces a string data response to a flag, throwing NetException with the reply's code and
 * message when it fails.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import io.reactivex.functions.Function

object IsSignInTypeMapper : Function<CommonDataResponse<String>, Boolean> {
    /**
     * Only the exact string "1" gives true, and "0", null or any other value gives false.
     */
    override fun apply(response: CommonDataResponse<String>): Boolean {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }

        //0不开启签到   //1开启签到
        return "1" == response.data
    }
}
