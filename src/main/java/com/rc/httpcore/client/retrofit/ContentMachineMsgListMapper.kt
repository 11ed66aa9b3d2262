/*
 * Returns the rows list of a paged reply on success; a failed reply throws NetException with the
 * server's code and message instead.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonRowsResponse
import com.rc.httpcore.vo.response.ContentMachineVo
import io.reactivex.functions.Function

object ContentMachineMsgListMapper : Function<CommonRowsResponse<ContentMachineVo>, List<ContentMachineVo>?> {
    override fun apply(response: CommonRowsResponse<ContentMachineVo>): List<ContentMachineVo>? = with(response) {

        if (!isSuccess()) {
            throw NetException(code, msg)
        }

        // Null when the reply carries no rows.
        return rows
    }
}
