/*
 * Each call asks HttpClient to create the Retrofit ApiService implementation.
 */
package com.rc.httpcore.client.retrofit

import com.rc.httpcore.HttpClient

object ApiServiceProvider : () -> ApiService {
    override fun invoke(): ApiService = HttpClient.createRetrofitApi(ApiService::class.java)
}
