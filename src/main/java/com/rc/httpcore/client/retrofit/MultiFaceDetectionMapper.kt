/*
 * Unwraps the UserVo payload of a data response, throwing NetException with the reply's code and
 * message on failure.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.UserVo
import io.reactivex.functions.Function

object MultiFaceDetectionMapper : Function<CommonDataResponse<UserVo>, UserVo> {

    override fun apply(response: CommonDataResponse<UserVo>): UserVo {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // A successful reply without data throws NullPointerException here.
        return response.data!!
    }
}
