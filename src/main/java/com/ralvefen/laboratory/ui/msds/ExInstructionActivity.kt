/*
 * Reuses the inherited instruction screen, then hides the signed state, the notice entry and the
 * home button, and returns false from both onEboard and enabledLogoutCountDown.
 */
package com.ralvefen.laboratory.ui.msds

import android.os.Bundle
import com.ralvefen.eboard.databinding.ActivityInstructionBinding
import com.ralvefen.eboard.ui.msds.InstructionActivity

class ExInstructionActivity : InstructionActivity(){


    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        // These setters run after super.initViews, so their values are the ones that stay; the
        // cast fails if viewBinding is not an ActivityInstructionBinding.
        with(viewBinding as ActivityInstructionBinding) {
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
