/*
 * Reuses the inherited laboratory person screen, hides the signed state, notice entry and home
 * button, and turns off the logout countdown, while keeping the inherited onEboard.
 */
package com.ralvefen.laboratory.ui.person

import android.os.Bundle
import com.ralvefen.eboard.databinding.ActivityLaboratoryPersonBinding
import com.ralvefen.eboard.ui.person.LaboratoryPersonActivity

class ExLaboratoryPersonActivity : LaboratoryPersonActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        super.initViews(savedInstanceState)

        // Runs after super.initViews so these values are the last applied; the cast throws if
        // viewBinding is another binding type.
        with(viewBinding as ActivityLaboratoryPersonBinding) {
            titleBar.setSigned(false)
            titleBar.setShowNotice(false)
            navView.setShowHome(false)
        }
    }

    override fun enabledLogoutCountDown(): Boolean {
        return false
    }
}
