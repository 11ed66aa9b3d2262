/*
 * Holds one check entry: a code, a title, and optional drawable and string resource ids.
 */
package com.ralvefen.eboard.ui.sign

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class CheckItem(
    val code: String, val titleText: String = "", @DrawableRes val samplePicture: Int = 0,
    @StringRes val tipInfo: Int = 0
)
