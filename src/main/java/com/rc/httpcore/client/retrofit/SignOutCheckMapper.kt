/*
 * Extracts the SignInCheckResp payload from a successful response for an RxJava map step, and
 * raises NetException with the response's code and message when success is not reported.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.SignInCheckResp

import io.reactivex.functions.Function

object SignOutCheckMapper : Function<CommonDataResponse<SignInCheckResp>, SignInCheckResp> {

    @Throws(NetException::class)
    override fun apply(response: CommonDataResponse<SignInCheckResp>): SignInCheckResp {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // Because of the !! assertion, a success with null data throws NullPointerException
        // instead of emitting.
        return response.data!!
    }
}
