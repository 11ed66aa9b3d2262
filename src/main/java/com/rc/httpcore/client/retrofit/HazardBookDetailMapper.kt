/*
 * Unwraps one HazardBook from a successful reply; a failed reply throws NetException with the
 * server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.HazardBook
import io.reactivex.functions.Function

object HazardBookDetailMapper : Function<CommonDataResponse<HazardBook>, HazardBook?> {
    override fun apply(response: CommonDataResponse<HazardBook>): HazardBook? = with(response) {
        if (!isSuccess()) {
            throw NetException(code, msg)
        }

        // Null when the reply carries no record.
        return data
    }
}
