/*
 * Lists the six sign-in verification modes, each with a string code from "1" to "6" and a Chinese
 * label for display.
 */
package com.ralvefen.eboard.common

enum class AuthTypeConfig constructor(val type: String, val desc: String) {

    /**仅指纹**/
    FINGER("1", "指纹"),
    /**四选一**/
    FOUR_CHOICE("2", "人脸/指纹/刷卡/密码"),
    /**人脸/指纹**/
    FACE_OR_FINGER("3", "人脸/指纹"),
    /**刷卡 + 密码**/
    CARD_PASSWORD("4", "刷卡+密码"),
    /**人脸+密码*/
    FACE_PASSWORD("5", "人脸+密码"),
    /**人脸+刷卡*/
    FACE_CARD("6", "人脸+刷卡"),
}
