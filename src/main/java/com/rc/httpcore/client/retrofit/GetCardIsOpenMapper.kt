/*
 * Yields the user from a successful card-open query; a failed query throws NetException with the
 * server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.UserVo
import io.reactivex.functions.Function

object GetCardIsOpenMapper : Function<CommonDataResponse<UserVo>, UserVo?> {
    override fun apply(response: CommonDataResponse<UserVo>): UserVo? = with(response) {
        if (!isSuccess()) {
            throw NetException(code, msg)
        }
        // The labelled return gives the with block the value data; null when no user came back.
        return@with data
    }
}
