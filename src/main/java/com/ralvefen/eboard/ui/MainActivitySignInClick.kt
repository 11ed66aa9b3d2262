/*
 * Sign-in click handler: pageType "1" goes straight to patrol sign-in, duty users pick a sign type
 * in a dialog, and all others, including a null user, get access sign-in.
 */
package com.ralvefen.eboard.ui

import android.view.View
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.SignType
import com.ralvefen.eboard.ui.dialog.PickSignTypeDialog

class MainActivitySignInClick(private val activity:MainActivity): (View?) -> Unit {
    override fun invoke(v: View?) {
        val userVo = LabApp.sUserVo
        if ("1" == userVo?.pageType) { // 使用固定值班人签到界面
            activity.dispatchPatrolSign()
            return
        }

        if ("1" == userVo?.isDutyUser) {
            val signDialog = PickSignTypeDialog(activity) {
                // Any code other than PATROL's falls through to access sign-in.
                if (SignType.PATROL.code == it) { // 5S 巡查
                    activity.dispatchPatrolSign()
                    return@PickSignTypeDialog
                }
                activity.dispatchAccessSign()
            }
            signDialog.show()
            return
        }


        activity.dispatchAccessSign()
    }
}
