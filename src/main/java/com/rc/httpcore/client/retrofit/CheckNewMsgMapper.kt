/*
 * Takes the notice list from the rows field of a paged reply, not from data; a failed reply throws
 * NetException with the server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonRowsResponse
import com.rc.httpcore.vo.response.NoticeDetailVo
import io.reactivex.functions.Function

object CheckNewMsgMapper : Function<CommonRowsResponse<NoticeDetailVo>, List<NoticeDetailVo>?> {
        override fun apply(response: CommonRowsResponse<NoticeDetailVo>): List<NoticeDetailVo>? = with(response) {

            if (!isSuccess()) {
                throw NetException(code, msg)
            }

            // May be null, so callers must not assume a list.
            return rows
        }
}
