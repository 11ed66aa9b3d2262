/*
 * Adds client headers to each outgoing request, then inspects the JSON response body for an
 * expired-token flag. If that flag is set, it sends a local broadcast so the app can react. The
 * body is peeked through a cloned buffer, so the caller still receives a readable response.
 */
package com.rc.httpcore.interceptor

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.gson.Gson
import com.rc.httpcore.HttpClient
import com.rc.httpcore.vo.CommonResponse
import okhttp3.Interceptor
import okhttp3.Response
import java.nio.charset.StandardCharsets

class TokenHeaderInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
            .newBuilder()
            .apply {
                HttpClient.let {
                    if (!it.getToken().isNullOrEmpty()) {
                        // The authorization header is only added when a token exists, while vName
                        // and Accept are always set, replacing any earlier value.
                        addHeader("authorization", it.getToken()!!)
                    }
                    header("vName", it.vName)
                    header("Accept", "application/json, text/plain, */*")
                }
            }
            .build()
        val response = chain.proceed(request)
        try {
            response.body()?.let {
                val source = it.source()
                source.request(Long.MAX_VALUE); // request the entire body.
                // Cloning leaves the buffered bytes in place, so the downstream converter can
                // still read the full body.
                val buffer = source.buffer.clone()
                val str = buffer.readString(StandardCharsets.UTF_8)
                val gson = Gson()
                val responseBean = gson.fromJson(str, CommonResponse::class.java)
                if (responseBean.isTokenExpired()) {
                    HttpClient.getAppContext()?.let { ctx ->
                        val intent = Intent("com.rc.core.token_expired")
                        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent)
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure, such as a non-JSON body, is only logged, and the response is returned
            // unchanged.
            e.printStackTrace()
        }
        return response
    }
}
