/*
 * Exception tagged with a string code; prints as message (code).
 */
package com.rc.httpcore.exception

open class NetException (
    val code: String,
    message: String?
): Exception(message) {
    override fun toString(): String {
        return "${localizedMessage ?: ""} ($code)"
    }
}
