/*
 * Stores one LaboratoryVo as JSON in the private preferences file laboratory and reads it back
 * with Gson.
 */
package com.ralvefen.eboard.sp

import android.content.Context

import com.google.gson.Gson
import com.rc.httpcore.vo.response.LaboratoryVo

object DeviceSp {

    private const val SP_NAME = "laboratory"
    private const val KEY = "lab_json_data"

    fun loadLaboratoryVo(context: Context): LaboratoryVo? {
        try {
            val jsonData = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getString(KEY, null)
            val laboratoryVo: LaboratoryVo? = Gson().fromJson(jsonData, LaboratoryVo::class.java)
            // A missing key makes Gson return null, and a record with an empty subId also counts
            // as not set.
            if (laboratoryVo == null || laboratoryVo.subId.isNullOrEmpty()) return null
            return laboratoryVo
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun saveLaboratoryVo(context: Context, data: LaboratoryVo) {
        val jsonData = Gson().toJson(data)
        // apply writes asynchronously, so a failed write is not reported to the caller.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY, jsonData)
            .apply()
    }

}
