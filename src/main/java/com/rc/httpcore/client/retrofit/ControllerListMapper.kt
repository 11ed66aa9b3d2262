/*
 * Unwraps the device list from a successful reply; any other reply throws NetException with the
 * server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.LotDeviceVo
import io.reactivex.functions.Function

object ControllerListMapper :
    Function<CommonDataResponse<List<LotDeviceVo>>, List<LotDeviceVo>?> {
    override fun apply(response: CommonDataResponse<List<LotDeviceVo>>): List<LotDeviceVo>? {
        with(response) {
            if (!isSuccess()) {
                throw NetException(code, msg)
            }
            // Because with is inline, this return leaves apply directly; null when no list came
            // back.
            return data
        }
    }
}
