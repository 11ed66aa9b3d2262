/*
 * Returns the text payload of a successful data response, or throws NetException with the reply's
 * code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import io.reactivex.functions.Function

object LabIntroMapper : Function<CommonDataResponse<String>, String> {
    override fun apply(response: CommonDataResponse<String>): String {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }

        // Null data on a successful reply throws NullPointerException through this assertion.
        return response.data!!
    }
}
