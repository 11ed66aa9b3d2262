/*
 * Turns the check-in reply into true on success; on failure throws AICheckException, which carries
 * the reply's data string along with the code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.AICheckException
import com.rc.httpcore.vo.CommonDataResponse
import io.reactivex.functions.Function

object CheckInAllMapper : Function<CommonDataResponse<String>, Boolean> {
    override fun apply(response: CommonDataResponse<String>): Boolean = with(response) {
        if (!isSuccess()) {
            throw AICheckException(code, msg,data)
        }
        return true
    }
}
