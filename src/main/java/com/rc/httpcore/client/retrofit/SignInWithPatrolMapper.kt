/*
 * Turns a data-less CommonResponse into true on success, or raises NetException built from its
 * code and message; false is never emitted, and failure surfaces as a stream error.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonResponse

import io.reactivex.functions.Function

object SignInWithPatrolMapper : Function<CommonResponse, Boolean> {

    @Throws(NetException::class)
    override fun apply(response: CommonResponse): Boolean {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }

        return true
    }

}
