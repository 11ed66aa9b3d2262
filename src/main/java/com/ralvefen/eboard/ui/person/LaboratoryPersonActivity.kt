/*
 * Shows a laboratory's people in a ViewPager of fragments and picks the set of tabs from the
 * logged-in user's page type. initViews first runs the base setup and then builds the pages. If no
 * lab config is loaded, it shows a toast and restarts the app instead. With page type "1" there
 * are four pages behind visible labels; otherwise there is a single page and the labels are
 * hidden. The screen opts into both the back and the logout countdowns of its base activity.
 */
package com.ralvefen.eboard.ui.person

import android.os.Bundle
import android.view.View
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.common.CommonUtils
import com.ralvefen.eboard.databinding.ActivityLaboratoryPersonBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.common.TabFragmentPagerAdapter
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.ui.fragment.RcBaseFragment

/**
 * 实验人员信息界面
 */
open class LaboratoryPersonActivity : BaseCountDownActivity<ActivityLaboratoryPersonBinding>() {

    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }

    override val mNavView: NavViewCompat by lazy { viewBinding.navView }

    override fun enabledBackCountDown(): Boolean = true

    override fun enabledLogoutCountDown(): Boolean = true

    override fun createViewBinding(): ActivityLaboratoryPersonBinding =
        ActivityLaboratoryPersonBinding.inflate(layoutInflater)

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        initTableViews()
    }

    private fun initTableViews() {
        val sLabConfig = LabApp.sLabConfig
        // Without a lab config there is no lab id to give the fragments, so the screen stops here
        // and restarts the app.
        if (sLabConfig == null) {
            showToast("暂无实验室信息，即将重新获取")
            CommonUtils.restartApp(this)
            return
        }
        // The label click handlers below use indexes 0 to 3, which follow this list order: access
        // type 1, duty type 1, duty type 2, access type 2.
        val tabFragments: MutableList<RcBaseFragment<*>> = if ("1" == LabApp.sUserVo?.pageType) {
            viewBinding.tabLabel.visibility = View.VISIBLE
            mutableListOf(
                //实验人员
                LabAccessPersonFragment.newInstance(1, sLabConfig.labId),
                LabDutyPersonFragment.newInstance(1, sLabConfig.labId),//值班人员
                LabDutyPersonFragment.newInstance(2, sLabConfig.labId),//巡课人员
                //访客信息
                LabAccessPersonFragment.newInstance(2, sLabConfig.labId)
            )
        } else {
            // Only page 0 exists in this branch, so the labels are hidden and the user cannot
            // select pages 1 to 3.
            viewBinding.tabLabel.visibility = View.GONE
            mutableListOf(
                LabAccessPersonFragment.newInstance(
                    1,
                    sLabConfig.labId
                )
            )
        }
        val mTabFragmentPagerAdapter =
            TabFragmentPagerAdapter(supportFragmentManager, tabFragments)
        viewBinding.viewPager.adapter = mTabFragmentPagerAdapter
        //设置缓存的数量  一次性让tablayout的tab全部显示
        viewBinding.viewPager.offscreenPageLimit = mTabFragmentPagerAdapter.count

        viewBinding.experimentLabel.setOnClickListener {
            viewBinding.viewPager.currentItem = 0
        }
        viewBinding.dutyLabel.setOnClickListener {
            viewBinding.viewPager.currentItem = 1
        }
        viewBinding.patrolLabel.setOnClickListener {
            viewBinding.viewPager.currentItem = 2
        }
        // Index 3 is valid only in the four-page layout.
        viewBinding.accessLabel.setOnClickListener {
            viewBinding.viewPager.currentItem = 3
        }
    }
}
