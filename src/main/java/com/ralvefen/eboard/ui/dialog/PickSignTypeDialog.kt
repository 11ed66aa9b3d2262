/*
 * Full-screen dialog that offers a choice between patrol sign-in and access sign-in. A tap on
 * either option closes the dialog and then passes that type's code to the listener. The close
 * button only dismisses the dialog. onCreate sets the content view before it configures the window
 * and wires the clicks, and the binding is inflated lazily when it is first used there.
 */
package com.ralvefen.eboard.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import com.ralvefen.eboard.R
import com.ralvefen.eboard.common.SignType
import com.ralvefen.eboard.databinding.DialogPickSignTypeBinding

/**
 * 选择签到类型弹窗
 */
class PickSignTypeDialog(context: Context,
                         private val listener: (Int) -> Unit)
    : Dialog(context, R.style.AlertDialogStyle) {

    private val viewBinding by lazy {
        DialogPickSignTypeBinding.inflate(LayoutInflater.from(context))
    }

    private fun initViews() {
        viewBinding.close.setOnClickListener {
            dismiss()
        }
        viewBinding.patrolSign.setOnClickListener {
            // Dismiss is requested before the listener is called, and the access button follows
            // the same order.
            dismiss()
            listener(SignType.PATROL.code)
        }
        viewBinding.accessSign.setOnClickListener {
            dismiss()
            listener(SignType.ACCESS.code)
        }
    }

    private fun initWindowConfig() {
        window?.apply {
            setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        initWindowConfig()
        initViews()
    }

}
