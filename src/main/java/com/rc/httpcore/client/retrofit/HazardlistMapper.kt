/*
 * Returns the hazard rows of a paged reply on success; a failed reply throws NetException with the
 * server's code and message instead.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonRowsResponse
import com.rc.httpcore.vo.response.LabHazardVo
import io.reactivex.functions.Function

object HazardlistMapper : Function<CommonRowsResponse<LabHazardVo>, List<LabHazardVo>?> {
    override fun apply(response: CommonRowsResponse<LabHazardVo>): List<LabHazardVo>? = with(response) {

        if (!isSuccess()) {
            throw NetException(code, msg)
        }

        // Read from rows rather than data; null when none were sent.
        return rows
    }
}
