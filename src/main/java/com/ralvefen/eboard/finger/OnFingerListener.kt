/*
 * Callbacks for fingerprint events. Each has an empty default, so implementers override only the
 * ones they need.
 */
package com.ralvefen.eboard.finger

import com.rc.httpcore.vo.response.UserFingerVo

interface OnFingerListener {
    fun onConnected() {}
    fun showToast(message: String) {}
    fun loopMatch() {}
    fun onMatchFailure(message: String) {}
    fun onMatchSuccess(userVo: UserFingerVo): Boolean = false
}
