/*
 * Shows a two-page pager with face authentication on page 0 and fingerprint authentication on page
 * 1, and a tab label that switches between them. The label's displayed text is the only record of
 * which page is showing. When a page reports success through OnAuthResultListener, the activity
 * stores the user in LabApp, opens MainActivity and finishes itself.
 */
package com.ralvefen.eboard.ui.auth

import android.content.Intent
import android.os.Bundle
import com.ralvefen.eboard.LabApp
import com.ralvefen.eboard.databinding.ActivityAuthTwoChoiceBinding
import com.ralvefen.eboard.ui.MainActivity
import com.ralvefen.eboard.ui.auth.fragment.FaceAuthFragment
import com.ralvefen.eboard.ui.auth.fragment.FingerAuthFragment
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.common.TabFragmentPagerAdapter
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.core.log.RcLog
import com.rc.core.ui.fragment.RcBaseFragment
import com.rc.httpcore.vo.response.UserVo

class TwoChoiceAuthActivity : BaseCountDownActivity<ActivityAuthTwoChoiceBinding>(), OnAuthResultListener {

    override fun enabledBackCountDown(): Boolean {
       return true
    }

    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }

    override val mNavView: NavViewCompat by lazy { viewBinding.navView }

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)
        viewBinding.labelText.text = "切换指纹验证"

        val fragments: MutableList<RcBaseFragment<*>> = mutableListOf()
        fragments.add(FaceAuthFragment.newInstance())
        fragments.add(FingerAuthFragment.newInstance())

        viewBinding.container.adapter = TabFragmentPagerAdapter(supportFragmentManager, fragments)

        viewBinding.tabLabel.setOnClickListener {
            // The toggle state is read back from the label text, so this literal must match the
            // strings set in initViews and in the else branch, or the switch stops working.
            if ("切换指纹验证" == viewBinding.labelText.text) {
                viewBinding.container.currentItem = 1
                viewBinding.labelText.text = "切换人脸识别"
            } else {
                viewBinding.container.currentItem = 0
                viewBinding.labelText.text = "切换指纹验证"
            }
        }
    }

    override fun createViewBinding(): ActivityAuthTwoChoiceBinding {
        return ActivityAuthTwoChoiceBinding.inflate(layoutInflater)
    }

    override fun onAuthSuccess(authType: AuthType, userVo: UserVo): Boolean {
        RcLog.info("TwoChoiceAuthActivity#onAuthSuccess() authType=$authType, configAuthType=${LabApp.sLabConfig?.authType}, userVo=$userVo")
        LabApp.sUserVo = userVo
        startActivity(Intent(this, MainActivity::class.java))
        finish()
        // Returning true tells the reporting fragment that the result was consumed, so
        // FaceAuthFragment leaves its isMatching flag set and makes no further attempts.
        return true
    }
}
