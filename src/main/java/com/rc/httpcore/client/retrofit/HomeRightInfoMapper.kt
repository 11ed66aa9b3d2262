/*
 * Unwraps the HomeRightResp payload of a data response, or throws NetException with the reply's
 * code and message if the reply failed.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.HomeRightResp
import io.reactivex.functions.Function

object HomeRightInfoMapper : Function<CommonDataResponse<HomeRightResp>, HomeRightResp> {

    override fun apply(response: CommonDataResponse<HomeRightResp>): HomeRightResp {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // Null data on a successful reply makes this throw NullPointerException.
        return response.data!!
    }
}
