/*
 * Maps a face comparison reply to true on success; otherwise throws NetException.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import io.reactivex.functions.Function

object FaceCompareMapper : Function<CommonDataResponse<String>, Boolean> {
    override fun apply(response: CommonDataResponse<String>): Boolean = with(response) {
        if (!isSuccess()) {
            throw NetException(code, msg)
        }
        // The payload string is never read, so success alone decides the result.
        return true
    }
}
