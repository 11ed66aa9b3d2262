/*
 * Unwraps the bulletin board list from a successful reply; any other reply throws NetException
 * with the server's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.LabBulletinBoardVo
import io.reactivex.functions.Function

object FunctionListMapper : Function<CommonDataResponse<List<LabBulletinBoardVo>>, List<LabBulletinBoardVo>?> {
    override fun apply(response: CommonDataResponse<List<LabBulletinBoardVo>>): List<LabBulletinBoardVo>? = with(response)  {

        if (!isSuccess()) {
            throw NetException(code, msg)
        }

        // Null when the server sent no list.
        return data
    }
}
