/*
 * String and CharSequence helpers for HTML rendering and for falling back when text is empty.
 */
package com.rc.core.util

import android.os.Build
import android.text.Html
import android.text.Spanned

/**
 * HTML String转化
 */
@Suppress("DEPRECATION")
fun String.fromHtml(): Spanned {
    // API levels above N use the flagged overload; N itself and lower take the single-argument
    // call.
    return if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(this)
    }
}

fun CharSequence?.ifNullOrEmpty(defaultValue: CharSequence = ""): CharSequence {
    return if (this == null || this.isEmpty()) {
        defaultValue
    } else {
        this
    }
}
