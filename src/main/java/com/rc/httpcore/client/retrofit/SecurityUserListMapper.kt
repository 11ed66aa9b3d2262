/*
 * Unwraps a LabPersonVo list from a data response, or throws NetException with the reply's code
 * and message on failure.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.LabPersonVo
import io.reactivex.functions.Function

object SecurityUserListMapper :
    Function<CommonDataResponse<List<LabPersonVo>>, List<LabPersonVo>> {

    override fun apply(response: CommonDataResponse<List<LabPersonVo>>): List<LabPersonVo> {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // An empty list passes through, while null data throws NullPointerException.
        return response.data!!
    }
}
