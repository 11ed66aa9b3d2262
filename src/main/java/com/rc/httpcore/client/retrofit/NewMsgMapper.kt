/*
 * Unwraps the NoticeDetailVo list held in the rows of a rows response, throwing NetException with
 * the reply's code and message on failure.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonRowsResponse
import com.rc.httpcore.vo.response.NoticeDetailVo
import io.reactivex.functions.Function

object NewMsgMapper :
    Function<CommonRowsResponse<NoticeDetailVo>, List<NoticeDetailVo>> {

    override fun apply(response: CommonRowsResponse<NoticeDetailVo>): List<NoticeDetailVo> {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // Reads rows, not data, and null rows throw NullPointerException while an empty list is
        // returned as is.
        return response.rows!!
    }
}
