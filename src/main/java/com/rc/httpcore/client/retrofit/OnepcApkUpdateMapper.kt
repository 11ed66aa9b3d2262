/*
 * Maps an update reply to true on success, or throws NetException with the reply's code and
 * message otherwise.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonResponse
import io.reactivex.functions.Function

object OnepcApkUpdateMapper : Function<CommonResponse, Boolean> {
    override fun apply(response: CommonResponse): Boolean {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        return true
    }
}
