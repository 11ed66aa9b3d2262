/*
 * Long-press handler that puts the settings screen behind a password dialog.
 */
package com.ralvefen.eboard.ui

import android.content.Intent
import android.view.View
import com.ralvefen.eboard.ui.settings.PasswordDialog
import com.ralvefen.eboard.ui.settings.SettingsActivity

class MainActivitySettingsLongClickListener(private val activity:MainActivity) :View.OnLongClickListener {
    override fun onLongClick(v: View?): Boolean {
        // The intent is built and started only inside the dialog's callback.
        val passwordDialog = PasswordDialog(activity){
            val intent = Intent(activity, SettingsActivity::class.java)
            activity.startActivity(intent)
        }
        passwordDialog.show()
        // True consumes the long press, so no click fires after it.
        return true
    }
}
