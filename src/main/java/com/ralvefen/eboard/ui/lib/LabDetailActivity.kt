/*
 * Lab detail screen that only supplies its layout binding, title bar and nav view to
 * BaseCountDownActivity, and turns on both the back and the logout countdowns.
 */
package com.ralvefen.eboard.ui.lib

import com.ralvefen.eboard.databinding.ActivityLabDetailBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity

class LabDetailActivity : BaseCountDownActivity<ActivityLabDetailBinding>() {
    override val mTitleBar by lazy { viewBinding.titleBar }
    override val mNavView by lazy { viewBinding.navView }

    override fun enabledBackCountDown() = true

    override fun enabledLogoutCountDown() = true

    override fun createViewBinding() = ActivityLabDetailBinding.inflate(layoutInflater)
}
