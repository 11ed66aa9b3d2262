package com.rc.httpcore.client.retrofit

import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.ApkInfoResp
import io.reactivex.functions.Function

/**
 * On success returns the payload, or an empty one (no version) when there is none; failure throws
 * NetException with the server code and message.
 */
object ApkVersionMapper : Function<CommonDataResponse<ApkInfoResp>, ApkInfoResp> {
    override fun apply(response: CommonDataResponse<ApkInfoResp>): ApkInfoResp = with(response) {

        if (!isSuccess()) {
            throw NetException(code, msg)
        }

        return data ?: ApkInfoResp()
    }
}
