/*
 * Unwraps the check machine message list from a successful reply; any other reply throws
 * NetException with the server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.CheckMachineVo
import io.reactivex.functions.Function

object CheckMachineMsgListMapper : Function<CommonDataResponse<List<CheckMachineVo>>, List<CheckMachineVo>?> {
    override fun apply(response: CommonDataResponse<List<CheckMachineVo>>): List<CheckMachineVo>? = with(response) {

        if (!isSuccess()) {
            throw NetException(code, msg)
        }

        // Null when the server sent no list.
        return data
    }
}
