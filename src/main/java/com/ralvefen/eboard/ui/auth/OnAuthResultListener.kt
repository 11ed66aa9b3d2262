/*
 * Callback reporting a successful login with its auth type and user.
 */
package com.ralvefen.eboard.ui.auth

import com.rc.httpcore.vo.response.UserVo

interface OnAuthResultListener {
    /**
     * 登录回调
     */
    fun onAuthSuccess(authType: AuthType, userVo: UserVo): Boolean
}
