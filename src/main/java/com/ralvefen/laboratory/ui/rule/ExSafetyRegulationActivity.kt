/*
 * Reuses the inherited safety regulation screen, hides the signed state, the notice entry and the
 * home button, and returns false from both onEboard and enabledLogoutCountDown.
 */
package com.ralvefen.laboratory.ui.rule

import android.os.Bundle
import com.ralvefen.eboard.databinding.ActivitySafetyRegulationBinding
import com.ralvefen.eboard.ui.rule.SafetyRegulationActivity

class ExSafetyRegulationActivity : SafetyRegulationActivity(){


    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        // Set after super.initViews so these values are the ones that stay; the cast throws a
        // ClassCastException if viewBinding is not an ActivitySafetyRegulationBinding.
        with(viewBinding as ActivitySafetyRegulationBinding) {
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
