/*
 * Turns a reply with no payload into true on success; otherwise throws NetException with the
 * server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonResponse
import io.reactivex.functions.Function

object AddUserFingerMapper : Function<CommonResponse, Boolean> {
    override fun apply(response: CommonResponse): Boolean = with(response) {
        if (!isSuccess()) {
            throw NetException(code, msg)
        }
        return true
    }
}
