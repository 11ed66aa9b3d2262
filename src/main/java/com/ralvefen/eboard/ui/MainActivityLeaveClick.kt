/*
 * Leave click handler: pageType "1" calls the leave API directly as PATROL, duty users go through
 * queryLeaveType first, and everyone else goes to dispatchAccessLeave.
 */
package com.ralvefen.eboard.ui

import android.view.View
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.SignType

class MainActivityLeaveClick(private val activity:MainActivity): (View?) -> Unit {
    override fun invoke(v: View?) {
                val userVo = LabApp.sUserVo
                if ("1" == userVo?.pageType) { // 固定值班
                    activity.callLeaveApi(SignType.PATROL)
                    return
                }
                if ("1" == userVo?.isDutyUser) {
                    activity.queryLeaveType {
                        activity.dispatchAccessLeave()
                    }
                    return
                }
                // A null sUserVo fails both checks and also lands here.
                activity.dispatchAccessLeave()
    }
}
