/*
 * Unwraps the HomeTopResp payload of a data response, or throws NetException carrying the reply's
 * code and message when it is not a success.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.HomeTopResp
import io.reactivex.functions.Function

object HomeTopInfoMapper : Function<CommonDataResponse<HomeTopResp>, HomeTopResp> {

    override fun apply(response: CommonDataResponse<HomeTopResp>): HomeTopResp {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // The assertion throws NullPointerException if a successful reply has no data.
        return response.data!!
    }
}
