/*
 * Unwraps a successful response into its string data for an RxJava map step; a failure becomes a
 * NetException carrying the response's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse

import io.reactivex.functions.Function

object SignInFaceMapper : Function<CommonDataResponse<String>, String> {

    @Throws(NetException::class)
    override fun apply(response: CommonDataResponse<String>): String {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // A success with null data fails here with a NullPointerException from the !! assertion.
        return response.data!!
    }
}
