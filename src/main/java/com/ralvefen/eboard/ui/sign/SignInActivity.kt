/*
 * Hosts the sign-in flow. It reads the sign type and face data from the launching intent and
 * stores them in a SignViewModel scoped to this activity. It then adds SafetyCheckFragment into
 * the container. Countdown requests that arrive through ICountDown are passed on to the base
 * activity's countdown.
 */
package com.ralvefen.eboard.ui.sign

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.SignType
import com.ralvefen.eboard.databinding.ActivitySignInBinding
import com.ralvefen.eboard.ui.common.BaseCountDownActivity
import com.ralvefen.eboard.ui.widget.NavViewCompat
import com.ralvefen.eboard.ui.widget.TitleBar
import com.rc.httpcore.vo.response.SignFaceVo

open class SignInActivity : BaseCountDownActivity<ActivitySignInBinding>(), ICountDown {

    override val mTitleBar: TitleBar by lazy { viewBinding.titleBar }

    override val mNavView: NavViewCompat by lazy { viewBinding.navView }

    //当前签到的类型
    private val mSignType: Int by lazy {
        // Falls back to SignType.ACCESS.code when the intent has no sign_type extra.
        intent.getIntExtra(
            "sign_type", SignType.ACCESS.code
        )
    }

    private val viewModel by lazy {
        // NewInstanceFactory needs a no-argument constructor. Any lookup scoped to this activity
        // gets the same instance.
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(SignViewModel::class.java)
    }

    override fun enabledBackCountDown(): Boolean {
        return true
    }

    override fun createViewBinding() = ActivitySignInBinding.inflate(layoutInflater)

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        viewModel.setSignType(mSignType)

        // A missing sign_face extra stores null.
        viewModel.setSignFace(intent.getParcelableExtra<SignFaceVo>("sign_face"))

        showDefaultFragment()
    }

    override fun onStartCountDown() {
        startCountDown()
    }

    override fun onStopCountDown() {
        stopCountDown()
    }

    /**
     * Open so subclasses can show a different first fragment.
     */
    open fun showDefaultFragment() {

        val manager = supportFragmentManager

        val transaction = manager.beginTransaction()

        transaction.add(R.id.container, SafetyCheckFragment(), SafetyCheckFragment::class.simpleName)
        // Lets the commit proceed even after state was saved, at the risk of losing it on restore.
        transaction.commitAllowingStateLoss()

    }


}
