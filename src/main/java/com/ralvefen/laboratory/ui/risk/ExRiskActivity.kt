/*
 * Reuses the inherited risk screen, then hides the signed state, notice entry and home button, and
 * returns false from onEboard and enabledLogoutCountDown.
 */
package com.ralvefen.laboratory.ui.risk

import android.os.Bundle
import com.ralvefen.eboard.databinding.ActivityRiskBinding
import com.ralvefen.eboard.ui.risk.RiskActivity

class ExRiskActivity : RiskActivity(){


    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        // Applied after super.initViews so these settings are the last ones made; the cast throws
        // unless viewBinding is an ActivityRiskBinding.
        with(viewBinding as ActivityRiskBinding) {
            titleBar.setSigned(false)
            titleBar.setShowNotice(false)
            navView.setShowHome(false)
        }
    }

    override fun onEboard(): Boolean {
        return false
    }

    override fun enabledLogoutCountDown(): Boolean {
        return false
    }
}
