/*
 * Response wrapper that adds one nullable, generically typed payload to the shared code and
 * message.
 */
package com.rc.httpcore.vo

class CommonDataResponse<T> : CommonResponse() {
    var data: T? = null
}
