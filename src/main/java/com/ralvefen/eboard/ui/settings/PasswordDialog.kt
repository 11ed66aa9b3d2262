/*
 * Gates a settings action behind a password prompt. The styled dialog compares the trimmed input
 * with the password from the saved environment, and it runs the caller's callback only when they
 * match. The cancel button just closes the dialog.
 */
package com.ralvefen.eboard.ui.settings

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import com.ralvefen.eboard.R
import com.ralvefen.eboard.databinding.DialogPasswordBinding
import com.ralvefen.eboard.sp.EnvSp

class PasswordDialog(contexts: Context, private val dialogListener: () -> Unit) :
    Dialog(contexts, R.style.AlertDialogStyle) {
    private val viewBinding by lazy {
        // context_ac is set here, so it is ready only once onCreate first reads viewBinding;
        // reading it before then throws.
        context_ac = contexts
        DialogPasswordBinding.inflate(LayoutInflater.from(context_ac))
    }
    private lateinit var context_ac: Context
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        viewBinding.btnNeg.setOnClickListener {
            dismiss()
        }
        viewBinding.btnPos.setOnClickListener {
            val inputPwd = viewBinding.etInput.text.toString().trim()
            val env = EnvSp.loadEnv(context_ac)
            // If loadEnv returns null, or its settingPwd is null, a fixed built-in default is
            // compared instead.
            val settingPwd = env?.settingPwd ?: "admin@098&"
            if (inputPwd == settingPwd) {
                // The callback runs before dismiss; a wrong entry leaves the dialog open and shows
                // a toast.
                dialogListener.invoke()
                dismiss()
            } else {
                Toast.makeText(context_ac, "密码不正确！", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
