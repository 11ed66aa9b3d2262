/*
 * Reduces a response to true once it reports success and ignores any data; otherwise it throws
 * NetException with the response's code and message, so the stream errors instead of emitting
 * false.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse

import io.reactivex.functions.Function

object SignInJumpMapper : Function<CommonDataResponse<String>, Boolean> {

    @Throws(NetException::class)
    override fun apply(response: CommonDataResponse<String>): Boolean {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }

        return true
    }

}
