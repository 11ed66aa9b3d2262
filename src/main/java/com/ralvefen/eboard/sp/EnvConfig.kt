/*
 * Environment settings that EnvSp saves and loads together; only apiVersion cannot be null.
 */
package com.ralvefen.eboard.sp

data class EnvConfig(
    val baseUrl: String?,
    val signInCheckBaseUrlSp: String?,
    val mqttServerUri: String?,
    val mqttUName: String?,
    val mqttUPwd: String?,
    val settingPwd: String?,
    val apiVersion: Int,
)
