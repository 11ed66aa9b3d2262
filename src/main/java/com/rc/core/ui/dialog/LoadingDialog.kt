/*
 * Dialog showing a loading layout whose message line is hidden when the text is null or empty.
 */
package com.rc.core.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.rc.core.R
import com.rc.core.databinding.DialogLoadingBinding

/**
 * 加载中弹窗
 */
class LoadingDialog(context: Context, private val message: String? = null) : Dialog(context, R.style.LoadingDialog) {
    /**
     * Inflated on first access, so setMessage also works before onCreate has run.
     */
    private val viewBinding: DialogLoadingBinding by lazy {
        DialogLoadingBinding.inflate(LayoutInflater.from(context))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        // Applies the constructor's text; later text comes through setMessage.
        setMessage(message)
    }

    fun setMessage(message: String?) {
        viewBinding.message.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        viewBinding.message.text = message
    }

}
