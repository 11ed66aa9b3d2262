/*
 * A contract for title bar views. Every method has an empty default, so implementations override
 * only what they support, and calls to the other methods do nothing.
 */
package com.ralvefen.eboard.ui.widget

import com.rc.httpcore.vo.response.NoticeSummaryVo

interface ITitleBar {

    /** 设置班牌信息 */
    fun setTitleInfoFromSp() {}

    /** 是否开启考勤 */
    fun setSigned(signed: Boolean) {}

    /** 是否开启通知 */
    fun setShowNotice(showNotice: Boolean) {}

    /** 通知变更 */
    fun updateNotice(data: List<NoticeSummaryVo>?) {}

    /** 考试倒计时更新 */
    fun refreshCountDownView(countDown: Int) {}

    /** 设置监听 */
    fun setTitleListener(listener: TitleListener) {}

    /**
     * Declared as a fun interface, so callers can pass a lambda.
     */
    fun interface TitleListener {
        /** 点击通知展示区域 */
        fun onNoticeViewClicked()
    }
}
