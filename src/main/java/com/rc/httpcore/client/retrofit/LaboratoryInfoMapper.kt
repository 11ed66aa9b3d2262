/*
 * Unwraps the LaboratoryVo payload of a data response, or throws NetException with the reply's
 * code and message if the reply failed.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.LaboratoryVo
import io.reactivex.functions.Function

object LaboratoryInfoMapper : Function<CommonDataResponse<LaboratoryVo>, LaboratoryVo> {
    override fun apply(response: CommonDataResponse<LaboratoryVo>): LaboratoryVo {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }
        // A successful reply with null data throws NullPointerException here.
        return response.data!!
    }
}
