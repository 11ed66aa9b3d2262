package com.ralvefen.eboard.sp

/**
 * 串口设备类型
 */
enum class PortDevicesType {

    /**
     * 扫码枪
     */
    SCAN

}
