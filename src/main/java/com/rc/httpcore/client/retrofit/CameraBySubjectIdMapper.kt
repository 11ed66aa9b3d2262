/*
 * Unwraps the camera list from a successful reply; any other reply throws NetException carrying
 * the server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.MonitorVo
import io.reactivex.functions.Function

object CameraBySubjectIdMapper :
    Function<CommonDataResponse<List<MonitorVo>>, List<MonitorVo>?> {
    override fun apply(response: CommonDataResponse<List<MonitorVo>>): List<MonitorVo>? {
        with(response) {
            if (!isSuccess()) {
                throw NetException(code, msg)
            }

            // Because with is inline, this return leaves apply itself; null when no list came
            // back.
            return data
        }
    }
}
