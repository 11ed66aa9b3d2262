/*
 * Supplies an ApiService, built by HttpClient against the sign-in-check base URL, each time it is
 * invoked.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.HttpClient
import com.rc.httpcore.HttpConfig

object SignInCheckServiceProvider : () -> ApiService {
    override fun invoke(): ApiService {
        return HttpClient.createRetrofitApi(ApiService::class.java, HttpConfig.SIGN_IN_CHECK_BASE_URL)
    }
}
