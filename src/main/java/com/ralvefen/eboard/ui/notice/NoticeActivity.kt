/*
 * Hosts a two-page pager for the current lab's notice messages and reform messages, with two
 * labels that jump to either page. Both pages take the lab id from LabApp.sLabConfig at setup; if
 * that config is missing, the screen restarts the app instead of building the pages.
 */
package com.ralvefen.eboard.ui.notice

import android.os.Bundle

import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityNoticeBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.common.TabFragmentPagerAdapter
import com.rc.core.ui.fragment.RcLazyFragment

class NoticeActivity : BaseCountDownActivity<ActivityNoticeBinding>() {

    override val mTitleBar by lazy { viewBinding!!.titleBar }
    override val mNavView by lazy { viewBinding!!.navView }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun onNoticeViewClicked() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        val labConfig = LabApp.sLabConfig
        // Without a lab config the pages have no id, so the screen shows a toast and restarts the
        // app, and the return stops the pager from being set up.
        if (labConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }

        // The list order fixes the page indexes: notice is page 0 and reform is page 1. The label
        // click handlers below depend on these indexes, so reordering here means changing them
        // too.
        var fragmentList = mutableListOf<RcLazyFragment<*>>(
           NoticeFragment.newInstance(labConfig!!.labId),
           ReformFragment.newInstance(labConfig!!.labId)
        );

        var adapter = TabFragmentPagerAdapter(supportFragmentManager, fragmentList);

        viewBinding!!.viewPager.adapter = adapter;



        viewBinding!!.messageLabel.setOnClickListener {
            viewBinding!!.viewPager.currentItem = 0
        }

        viewBinding!!.reformLabel.setOnClickListener {
            viewBinding!!.viewPager.currentItem = 1
        }
    }

    override fun createViewBinding(): ActivityNoticeBinding {
        return ActivityNoticeBinding.inflate(layoutInflater);
    }
}
