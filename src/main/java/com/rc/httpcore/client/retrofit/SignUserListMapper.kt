/*
 * Unwraps the LabPersonVo list from a successful response so callers receive plain list data; a
 * non-success response becomes a NetException carrying the response's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.LabPersonVo

import io.reactivex.functions.Function

object SignUserListMapper : Function<CommonDataResponse<List<LabPersonVo>>, List<LabPersonVo>> {

    @Throws(NetException::class)
    override fun apply(response: CommonDataResponse<List<LabPersonVo>>): List<LabPersonVo> {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }

        // A success without data throws NullPointerException at the !! assertion, while an empty
        // list passes through unchanged.
        return response.data!!
    }


}
