/*
 * Copies a ConfigParam into the global HttpConfig settings, lets non-empty stored URL overrides
 * win over the config's own URLs, and picks the face and speak path segments from the API version.
 */
package com.rc.httpcore.config

import com.rc.httpcore.HttpConfig

object ConfigCore {

    /**
     * A null config leaves HttpConfig untouched, version paths included; an apiVersion matching
     * neither V1 nor V2 keeps whatever path segments HttpConfig already held.
     */
    fun initConfig(config: ConfigParam?, baseUrlSp: String?,
                   signInCheckBaseUrlSp: String?,
                   apiVersion: Int) {
        if (config != null) {
            // For example, a null or empty baseUrlSp falls back to config.baseUrl, while any
            // non-empty value replaces it.
            HttpConfig.API_BASE_URL = if (baseUrlSp.isNullOrEmpty()) config.baseUrl else baseUrlSp
            HttpConfig.SIGN_IN_CHECK_BASE_URL = if (signInCheckBaseUrlSp.isNullOrEmpty()) {
                config.signInCheckBaseUrl
            } else {
                signInCheckBaseUrlSp
            }

            HttpConfig.HTTP_STRATEGY = config.httpStrategy

            // 接口版本处理
            if (apiVersion == HttpConfig.ApiVersion.V1.code) {
                HttpConfig.BASE_PATH_FACE = "face"
                HttpConfig.BASE_PATH_SPEAK = "speak"
            } else if (apiVersion == HttpConfig.ApiVersion.V2.code) {
                HttpConfig.BASE_PATH_FACE = "algorithm"
                HttpConfig.BASE_PATH_SPEAK = "algorithm"
            }
        }
    }
}
