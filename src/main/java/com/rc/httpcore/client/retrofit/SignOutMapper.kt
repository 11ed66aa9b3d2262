/*
 * Maps a string-carrying response to true when it reports success and ignores the data itself; any
 * other outcome throws NetException with the response's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse

import io.reactivex.functions.Function

object SignOutMapper : Function<CommonDataResponse<String>, Boolean> {

    @Throws(NetException::class)
    override fun apply(response: CommonDataResponse<String>): Boolean {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }

        return true
    }
}
