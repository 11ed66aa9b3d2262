/*
 * Unwraps one user's fingerprint list from a successful reply; any other reply throws NetException
 * with the server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.UserFingerVo
import io.reactivex.functions.Function

object GetFingerByUserIdMapper : Function<CommonDataResponse<List<UserFingerVo>>, List<UserFingerVo>?> {
    override fun apply(response: CommonDataResponse<List<UserFingerVo>>): List<UserFingerVo>? = with(response) {
        if (!isSuccess()) {
            throw NetException(code, msg)
        }
        // Null when the server sent no list.
        return data
    }
}
