/*
 * Holds one list row: its view type, an optional text subtype and its strings.
 */
package com.ralvefen.laboratory.ui.lib

data class ExSubSafeData(
    val type: Int,
    val subType: Int? = null,
    val data: List<String>
)
