/*
 * Unwraps a list of NoticeSummaryVo from a data response, throwing NetException with the reply's
 * code and message when it fails.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.NoticeSummaryVo
import io.reactivex.functions.Function

object NewMsgGroupMapper :
    Function<CommonDataResponse<List<NoticeSummaryVo>>, List<NoticeSummaryVo>> {

    override fun apply(response: CommonDataResponse<List<NoticeSummaryVo>>): List<NoticeSummaryVo> {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // An empty list passes through unchanged, and only null data throws NullPointerException.
        return response.data!!
    }
}
