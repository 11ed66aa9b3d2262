/*
 * Returns the face feature string from a successful reply; a failed one throws NetException with
 * the server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import io.reactivex.functions.Function

object FaceFeatureMapper : Function<CommonDataResponse<String>, String?> {
    override fun apply(response: CommonDataResponse<String>): String? = with(response) {
        if (!isSuccess()) {
            throw NetException(code, msg)
        }
        // May be null.
        return data
    }
}
