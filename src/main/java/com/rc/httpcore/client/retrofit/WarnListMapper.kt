/*
 * Unwraps the LabBulletinBoardVo list from a successful response for an RxJava map step; a
 * non-success response is rethrown as NetException with the response's code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.LabBulletinBoardVo

import io.reactivex.functions.Function

object WarnListMapper : Function<CommonDataResponse<List<LabBulletinBoardVo>>, List<LabBulletinBoardVo>> {

    @Throws(NetException::class)
    override fun apply(response: CommonDataResponse<List<LabBulletinBoardVo>>): List<LabBulletinBoardVo> {
        if (!response.isSuccess()) {
            throw NetException(response.code, response.msg)
        }

        // A successful response with null data throws NullPointerException at the !! assertion
        // rather than returning an empty list.
        return response.data!!
    }

}
