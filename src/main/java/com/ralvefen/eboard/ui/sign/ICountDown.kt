/*
 * Callbacks that a host, such as SignInActivity, implements to start or stop its countdown.
 */
package com.ralvefen.eboard.ui.sign

interface ICountDown {

    fun onStartCountDown()

    fun onStopCountDown()

}
