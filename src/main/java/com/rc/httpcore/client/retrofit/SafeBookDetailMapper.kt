/*
 * Unwraps an optional SafeBook, throwing NetException on a failed reply, and returns the data
 * without a non-null assertion.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.SafeBook
import io.reactivex.functions.Function

object SafeBookDetailMapper : Function<CommonDataResponse<SafeBook?>, SafeBook?> {

    override fun apply(response: CommonDataResponse<SafeBook?>): SafeBook? {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // A successful reply with no data yields null here instead of an exception.
        return response.data
    }
}
