/*
 * Pairs a serial device path with its baud rate as one value.
 */
package com.ralvefen.eboard.sp

data class PortDevicesConfig(
    val path: String,
    val baudRate: Int
)
