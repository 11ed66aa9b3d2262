/*
 * Lets the host activity learn that the duty-person panel has closed.
 */
package com.ralvefen.eboard.ui.home

interface HomeFragmentCallback {
    fun closePersonPanel()
}
