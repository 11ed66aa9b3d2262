/*
 * Shows a variant of the things screen for a user who has been looked up elsewhere, with their
 * nickname taken from the launching intent. It hides the title bar's signed and notice parts,
 * shows the home button and the countdown label, and prints the nickname with the seconds left on
 * each countdown refresh.
 */
package com.ralvefen.laboratory.ui.things

import android.os.Bundle
import android.view.View

import com.ralvefen.eboard.databinding.ActivityThingsBinding
import com.ralvefen.eboard.ui.things.ThingsActivity
import com.rc.core.ui.ActivityCollector

class ExThingsActivity : ThingsActivity() {
    private lateinit var mNickName: String
    /**
     * 子类对标题栏 显示、隐藏、点击事件处理
     */
    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        // A missing "nickName" extra becomes an empty string, so the label then starts with "-";
        // this must run before the first countdown refresh reads the field.
        mNickName = intent.getStringExtra("nickName") ?: ""
        //隐藏一部分功能
        viewBinding.titleBar.setSigned(false)
        viewBinding.titleBar.setShowNotice(false)
        viewBinding.navView.setShowHome(true)
        viewBinding.countDown.visibility = View.VISIBLE
    }

    /**
     * 首页点击事件
     */
    public override fun onHomeViewClicked() {
        ActivityCollector.removeActivity(2)
    }

    /**
     * 覆写基类方法，刷新登录计时
     * @param countDown Int
     */
    override fun refreshBackCountDownView(countDown: Int) {
        super.refreshBackCountDownView(countDown)
        // For nickname "abc" and countdown 30 the label reads "abc-登录失效：30秒".
        viewBinding.countDown.text = String.format("%s-登录失效：%d秒",mNickName, countDown)
    }

    /**
     * 该界面不存在登录计时，故返回false
     */
    override fun enabledLogoutCountDown(): Boolean {
        return false
    }
}
