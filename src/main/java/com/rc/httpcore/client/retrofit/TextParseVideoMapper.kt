/*
 * Passes a SpeakInfo through unchanged only when its result equals the string "0"; any other
 * result, null included, throws NetException with a fixed code and message.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.response.SpeakInfo

import io.reactivex.functions.Function

object TextParseVideoMapper : Function<SpeakInfo, SpeakInfo> {

    @Throws(NetException::class)
    override fun apply(response: SpeakInfo): SpeakInfo {
        if("0" != response.result){
            throw NetException("1000","转换异常")
        }
        return response
    }
}
