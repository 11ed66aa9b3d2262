/*
 * Unwraps the single DutyPersonVo from a data response, while a failed reply throws NetException
 * with its code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.DutyPersonVo
import io.reactivex.functions.Function

object InspectUserListMapper :
    Function<CommonDataResponse<DutyPersonVo>, DutyPersonVo> {

    override fun apply(response: CommonDataResponse<DutyPersonVo>): DutyPersonVo {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // The payload is one object, not a list, and null data here throws NullPointerException.
        return response.data!!
    }
}
