/*
 * Enumerates the login methods, each with a numeric code and label.
 */
package com.ralvefen.eboard.ui.auth

enum class AuthType(val type: Int, val desc: String) {
    CARD(1, "card"),
    FACE(2, "face"),
    FINGER(3, "finger"),
    PASSWORD(4, "password");
}
