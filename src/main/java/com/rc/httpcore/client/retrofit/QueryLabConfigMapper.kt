/*
 * Unwraps the LabConfig payload of a data response, or throws NetException with the reply's code
 * and message when it is not a success.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.LabConfig
import io.reactivex.functions.Function

object QueryLabConfigMapper : Function<CommonDataResponse<LabConfig>, LabConfig> {
    override fun apply(response: CommonDataResponse<LabConfig>): LabConfig {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }

        // Null data on a successful reply throws NullPointerException.
        return response.data!!
    }
}
