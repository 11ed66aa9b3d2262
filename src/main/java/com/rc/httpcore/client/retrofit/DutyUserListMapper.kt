/*
 * Unwraps a single DutyPersonVo from a successful reply; a failed reply throws NetException with
 * the server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.DutyPersonVo
import io.reactivex.functions.Function

object DutyUserListMapper : Function<CommonDataResponse<DutyPersonVo>, DutyPersonVo?> {
    override fun apply(response: CommonDataResponse<DutyPersonVo>): DutyPersonVo? =
        with(response) {
            if (!isSuccess()) {
                throw NetException(code, msg)
            }
            // Null when the reply carries no payload.
            return data
        }
}
