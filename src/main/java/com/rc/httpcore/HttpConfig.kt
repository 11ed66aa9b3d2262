/*
 * Holds mutable base URLs and path names, plus fixed path segments grouped by API version.
 * HttpClient reads API_BASE_URL as its default base URL.
 */
package com.rc.httpcore

class HttpConfig {
    companion object {
        const val HTTP_STRATEGY_Retrofit = 1
        /**
         * Mutable, but a change only affects Retrofit instances built after it.
         */
        var API_BASE_URL = "http://192.168.251.2/labSystem/"
        var SIGN_IN_CHECK_BASE_URL = "http://192.168.251.2:9015/"
        var BASE_PATH_FACE = "face"
        var BASE_PATH_SPEAK = "speak"
        var HTTP_STRATEGY = 1
    }

    object BasePathV1 {
        // 人脸检测  Face
        const val FACE = "face"
        const val SPEAK = "speak"
    }

    object BasePathV2 {
        // 算法接口
        const val ALGORITHM = "algorithm"
    }


    enum class ApiVersion(val code: Int, val desc: String) {
        V1(0, "V1"), V2(1, "V2")
    }
}
