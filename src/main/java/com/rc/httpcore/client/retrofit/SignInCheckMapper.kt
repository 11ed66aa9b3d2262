/*
 * Unwraps the SignInCheckResp payload of a data response, throwing NetException with the reply's
 * code and message when it fails.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.SignInCheckResp
import io.reactivex.functions.Function

object SignInCheckMapper : Function<CommonDataResponse<SignInCheckResp>, SignInCheckResp> {
    override fun apply(response: CommonDataResponse<SignInCheckResp>): SignInCheckResp {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // A successful reply with null data throws NullPointerException at this assertion.
        return response.data!!
    }
}
