/*
 * Converts a data-less CommonResponse into true on success; a non-success response is raised as
 * NetException with its code and message, which ends the stream in error.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonResponse

import io.reactivex.functions.Function

object SignOutWithPatrolMapper : Function<CommonResponse, Boolean> {

    @Throws(NetException::class)
    override fun apply(response: CommonResponse): Boolean {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        return true
    }

}
