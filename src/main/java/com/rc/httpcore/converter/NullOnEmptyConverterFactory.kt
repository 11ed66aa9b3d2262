/*
 * Wraps the next Retrofit response-body converter so that a body reporting exactly zero content
 * length converts to null instead of reaching that converter.
 */
package com.rc.httpcore.converter

import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

class NullOnEmptyConverterFactory : Converter.Factory() {
    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<out Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *> {
        val converter = retrofit?.nextResponseBodyConverter<Any>(this,type,annotations)
        return object : Converter<ResponseBody, Any> {
            override fun convert(responseBody: ResponseBody): Any? {
                return when {
                    // A length of -1, meaning unknown, still goes to the delegate converter.
                    responseBody.contentLength() == 0L -> null
                    else -> converter?.convert(responseBody)
                }
            }
        }
    }
}
