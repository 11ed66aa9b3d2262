/*
 * Holds app-wide helpers: a prefixed device id, the lookup of the next safety-check step, an app
 * restart, lenient integer parsing and an MD5 hex digest.
 */
package com.ralvefen.eboard.common

import android.content.Context
import android.content.Intent
import com.ralvefen.eboard.R
import com.ralvefen.eboard.ui.SplashActivity
import com.ralvefen.eboard.ui.sign.CheckItem
import com.rc.core.util.DeviceUtils
import com.rc.httpcore.vo.response.LaboratoryVo
import java.math.BigDecimal
import java.math.BigInteger
import java.security.MessageDigest

object CommonUtils {

    fun getAndroidId(defId: String = "NULL"): String {

        var androidId: String = defId

        try {
            // If getAndroidSN throws, the default passed in is returned without the "EBOARD_"
            // prefix.
            androidId = "EBOARD_" + DeviceUtils.getAndroidSN(defId)

        } catch (e: Exception) {
        }

        return androidId
    }

    fun nextSafetyCheckItem(
        inCheckList: List<LaboratoryVo.InCheckItem>?,
        index: Int = 0
    ): CheckItem? {

        // A null or empty list, or an index at or past the end, gives null. An unknown code below
        // also gives null, so a null result alone does not show which case happened.
        if (inCheckList.isNullOrEmpty() || index >= inCheckList.size) {
            return null
        }

        return when (inCheckList[index].code) {
            "1" -> {
                CheckItem("1", "护目镜穿戴安全准入检测", R.mipmap.img_qd_hmj, R.string.tip_info_hmj)
            }

            "2" -> {
                CheckItem("2", "实验服穿戴安全准入检测", R.mipmap.img_qd_syf, R.string.tip_info_syf)
            }

            "3" -> {
                CheckItem("3", "手套穿戴安全准入检测", R.mipmap.img_qd_st, R.string.tip_info_st)
            }

            else -> {
                null
            }
        }
    }

    /**
     * 重启App
     */
    fun restartApp(appContext: Context) {
        val intent =
            Intent.makeRestartActivityTask(Intent(appContext, SplashActivity::class.java).component)
        appContext.startActivity(intent)
        // Ends the process right after the restart intent is sent, so nothing after this call
        // runs.
        System.exit(0)
    }

    fun stringParseInt(s: String?): Int {
        try {
            // The fraction is dropped, so "12.9" gives 12. A null or non-numeric string throws,
            // and the method then falls through to return 0.
            return BigDecimal(s).toInt();
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

        return 0;
    }

    /**
     * 字符串 MD5
     */
    fun stringToMD5(string: String?): String? {
        if (string == null || string.length == 0) {
            return null
        }

        val digest = MessageDigest.getInstance("MD5")
        val hash = digest.digest(string.toByteArray())
        val bigInt = BigInteger(1, hash)
        // toString(16) drops leading zeros, so a digest whose first byte is 0x0a gives 31 hex
        // digits, and one "0" is prepended to reach 32.
        val hex = bigInt.toString(16)
        val fillCount = 32 - hex.length
        var ret = hex

        for (i in 0 until fillCount) {
            ret = "0$ret"
        }

        return ret
    }
}
