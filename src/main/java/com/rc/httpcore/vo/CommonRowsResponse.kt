/*
 * Response wrapper that adds a nullable list of rows and an integer total.
 */
package com.rc.httpcore.vo

class CommonRowsResponse<T> : CommonResponse() {

    var rows: List<T>? = null
    var total: Int = 0
}
