/*
 * Unwraps the HomeMiddleResp payload of a data response, throwing NetException with the reply's
 * code and message when the reply is not a success.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.HomeMiddleResp
import io.reactivex.functions.Function

object HomeMiddleInfoMapper : Function<CommonDataResponse<HomeMiddleResp>, HomeMiddleResp> {

    override fun apply(response: CommonDataResponse<HomeMiddleResp>): HomeMiddleResp {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // A successful reply whose data is null throws NullPointerException at this assertion.
        return response.data!!
    }
}
