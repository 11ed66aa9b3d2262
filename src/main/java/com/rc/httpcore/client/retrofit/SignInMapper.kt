/*
 * Ignores the string data and returns true for any successful reply, while a failed reply throws
 * NetException with its code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import io.reactivex.functions.Function

object SignInMapper : Function<CommonDataResponse<String>, Boolean> {
    override fun apply(response: CommonDataResponse<String>): Boolean {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        return true
    }
}
