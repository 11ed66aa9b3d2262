/*
 * Checks a rows response for success and hands back the whole response rather than just its rows,
 * throwing NetException on failure.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonRowsResponse
import com.rc.httpcore.vo.response.LabPersonVo
import io.reactivex.functions.Function

object OnlineUserMapper :
    Function<CommonRowsResponse<LabPersonVo>, CommonRowsResponse<LabPersonVo>> {
    override fun apply(response: CommonRowsResponse<LabPersonVo>): CommonRowsResponse<LabPersonVo> {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // Rows are not asserted non-null here, so callers receive them as they arrived.
        return response
    }
}
