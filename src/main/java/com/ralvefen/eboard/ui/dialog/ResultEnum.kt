/*
 * Result states of a check, which the safety-check dialog uses to pick its colour, its image or
 * its spinner.
 */
package com.ralvefen.eboard.ui.dialog

/**
 * 检验结果
 */
enum class ResultEnum {
    START,
    FAIL,
    SUCCESS,
    WARNING,
    LOADING//检查中
}
