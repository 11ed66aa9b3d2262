/*
 * Saves and loads an EnvConfig field by field in the private preferences file lab_env. saveEnv
 * writes every field in one edit, and loadEnv rebuilds the record from the same keys.
 */
package com.ralvefen.eboard.sp

import android.content.Context

import com.ralvefen.eboard.common.Constants

object EnvSp {

    private const val SP_NAME = "lab_env"
    private const val KEY_BASE_URL = "base_url"
    private const val KEY_SIGN_IN_CHECK_BASE_URL = "sign_in_check_base_url"
    private const val KEY_MQTT_SERVER_URI = "mqtt_server_uri"
    private const val KEY_MQTT_U_NAME = "mqtt_u_name"
    private const val KEY_MQTT_U_PWD = "mqtt_u_pwd"
    private const val KEY_SETTING_PWD = "setting_pwd"
    private const val KEY_API_VERSION = "api_version"

    /**
     * Missing strings come back null and a missing api_version falls back to
     * Constants.NetExtra.API_VERSION, so a fresh install still gets a full EnvConfig; null is
     * returned only if reading throws, such as for a key stored with another type.
     */
    fun loadEnv(context: Context): EnvConfig? {
        try {
            val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
            return EnvConfig(
                sp.getString(KEY_BASE_URL, null),
                sp.getString(KEY_SIGN_IN_CHECK_BASE_URL, null),
                sp.getString(KEY_MQTT_SERVER_URI, null),
                sp.getString(KEY_MQTT_U_NAME, null),
                sp.getString(KEY_MQTT_U_PWD, null),
                sp.getString(KEY_SETTING_PWD, null),
                sp.getInt(KEY_API_VERSION, Constants.NetExtra.API_VERSION)
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun saveEnv(context: Context, envConfig: EnvConfig) {
        // A null field removes its key, so it loads back as null.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putString(KEY_BASE_URL, envConfig.baseUrl)
            .putString(KEY_SIGN_IN_CHECK_BASE_URL, envConfig.signInCheckBaseUrlSp)
            .putString(KEY_MQTT_SERVER_URI, envConfig.mqttServerUri)
            .putString(KEY_MQTT_U_NAME, envConfig.mqttUName)
            .putString(KEY_MQTT_U_PWD, envConfig.mqttUPwd)
            .putString(KEY_SETTING_PWD, envConfig.settingPwd)
            .putInt(KEY_API_VERSION, envConfig.apiVersion)
            .apply()
    }

}
