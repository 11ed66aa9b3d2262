/*
 * Creates Retrofit API proxies backed by OkHttp and keeps a process-wide token and application
 * context. createRetrofitApi calls buildRetrofit, whose default argument builds a new OkHttpClient
 * on every call. Each proxy therefore gets its own client with the same timeouts, token
 * interceptor and logging. The token and context are plain mutable fields, and getAppContext
 * returns null until init has run.
 */
package com.rc.httpcore

import android.content.Context

import com.rc.httpcore.client.factory.ClientFactory
import com.rc.httpcore.client.factory.RetrofitFactory
import com.rc.httpcore.converter.NullOnEmptyConverterFactory
import com.rc.httpcore.interceptor.TokenHeaderInterceptor

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object HttpClient {
    /**
     * Applied in seconds to the read, connect and write timeouts alike.
     */
    private const val TIMEOUT_DEFAULT = 180L
    var vName = "1.0.0"
    private val loggingInterceptor = HttpLoggingInterceptor().apply {
        level = HttpLoggingInterceptor.Level.BASIC
    }
    private var mAppContext: Context? = null
    private var token: String? = null
    private fun buildHttpClient(): OkHttpClient {
        return OkHttpClient.Builder().readTimeout(TIMEOUT_DEFAULT, TimeUnit.SECONDS)
            .connectTimeout(TIMEOUT_DEFAULT, TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_DEFAULT, TimeUnit.SECONDS)
            .addNetworkInterceptor(TokenHeaderInterceptor())
            .addInterceptor(loggingInterceptor)
            .retryOnConnectionFailure(true)
            .build()
    }

    /**
     * Default arguments are evaluated on each call, so omitting okHttpClient builds a fresh client
     * every time.
     */
    private fun buildRetrofit(
        baseUrl: String = HttpConfig.API_BASE_URL,
        okHttpClient: OkHttpClient = buildHttpClient()
    ): Retrofit {
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addCallAdapterFactory(
                RxJava2CallAdapterFactory.create()
            )
            .addConverterFactory(NullOnEmptyConverterFactory())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }


    fun createClientFactory(): ClientFactory {
        if (HttpConfig.HTTP_STRATEGY_Retrofit == HttpConfig.HTTP_STRATEGY) {
            return RetrofitFactory()
        } else {
            return RetrofitFactory()
        }
    }


    fun <T> createRetrofitApi(
        apiClass: Class<T>,
        baseUrl: String = HttpConfig.API_BASE_URL
    ): T {
        // Nothing is cached, so each call here creates a new Retrofit and OkHttpClient.
        return buildRetrofit(baseUrl).create(apiClass)
    }


    fun getToken(): String? {
        return token
    }

    fun setToken(token: String?) {
        this.token = token
    }

    fun init(appContext: Context) {
        mAppContext = appContext
    }

    fun getAppContext(): Context? {
        return mAppContext
    }
}
