/*
 * Unwraps a SafeBook list from a data response, throwing NetException with the reply's code and
 * message when the reply fails.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.SafeBook
import io.reactivex.functions.Function

object SafeBookListMapper :
    Function<CommonDataResponse<List<SafeBook>>, List<SafeBook>> {

    override fun apply(response: CommonDataResponse<List<SafeBook>>): List<SafeBook> {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // An empty list is returned as is, and only null data throws NullPointerException.
        return response.data!!
    }
}
