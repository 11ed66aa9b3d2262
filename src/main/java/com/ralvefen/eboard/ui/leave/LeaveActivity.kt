/*
 * Screen that, after the base class initialises, adds a LeaveFaceMatchingFragment into
 * R.id.container. It passes along the SignInCheckResp found in the intent under "data" and opts
 * into the base class's back countdown. showDefaultFragment is open, so subclasses can supply a
 * different starting fragment.
 */
package com.ralvefen.eboard.ui.leave

import android.os.Bundle

import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.ActivityLeaveBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.httpcore.vo.response.SignInCheckResp

open class LeaveActivity : BaseCountDownActivity<ActivityLeaveBinding>() {
    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }
    override val mNavView: NavViewCompat by lazy { viewBinding.navView }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        showDefaultFragment()

    }

    open fun showDefaultFragment() {
        // getParcelableExtra yields null when the extra is absent, and that value is passed on
        // unchanged to newInstance.
        val data = intent.getParcelableExtra<SignInCheckResp>("data")

        // commitAllowingStateLoss lets the add go through even after the activity state was saved,
        // at the cost of the transaction possibly not surviving a restore.
        supportFragmentManager.beginTransaction().apply {
            add(
                R.id.container,
                LeaveFaceMatchingFragment.newInstance(data),
                "LeaveFaceMatchingFragment"
            )
        }.commitAllowingStateLoss()
    }


    override fun createViewBinding(): ActivityLeaveBinding {
        return ActivityLeaveBinding.inflate(layoutInflater)
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }
}
