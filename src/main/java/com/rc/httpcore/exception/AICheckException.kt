/*
 * Network exception carrying an extra data string, appended when printed.
 */
package com.rc.httpcore.exception

class AICheckException(code: String, message: String?, val data: String?)
    : NetException(code,message) {
    override fun toString(): String {
        return "${super.toString()} ${data ?: ""}"
    }
}
