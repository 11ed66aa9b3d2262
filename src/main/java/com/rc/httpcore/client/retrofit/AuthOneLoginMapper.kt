/*
 * Maps the login reply to a flag: a failed reply throws NetException, and a successful one stores
 * the access token in HttpClient.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.HttpClient
import com.rc.httpcore.exception.NetException
import com.rc.httpcore.vo.CommonDataResponse
import com.rc.httpcore.vo.response.AccessTokenResp
import io.reactivex.functions.Function

object AuthOneLoginMapper : Function<CommonDataResponse<AccessTokenResp>, Boolean> {

    // Stores the issued access token and reports whether one was received.
    override fun apply(response: CommonDataResponse<AccessTokenResp>): Boolean = with(response) {
        if (!isSuccess()) {
            throw NetException(code, msg)
        }
        // Runs even when data is absent, in which case null is passed to setToken.
        HttpClient.setToken(data?.access_token)
        // Reads the token back from HttpClient, so an empty token also yields false.
        return !HttpClient.getToken().isNullOrEmpty()
    }
}
