/*
 * Gathers app constants: the crash-report id, test switches, the HTTP token and API version, and
 * the MQTT connection settings with their topic names. The MQTT server, user name and password are
 * mutable. They are overwritten by initMqttConfig, which LabApp calls during startup, so code that
 * reads them before that sees the values written here.
 */
package com.ralvefen.eboard.common

import com.ralvefen.eboard.sp.EnvConfig
import com.rc.httpcore.HttpConfig
import com.rc.httpcore.config.ConfigParam

object Constants {

    object Bugly {
        const val APP_ID = "YOUR_BUGLY_APP_ID"
    }

    object Mock {
        const val SCHOOL_NUM_TEST = false
        const val MACNO_TEST = false
        const val SETTING_PWD = "CHANGE_ME"
        const val MQTT_TEST = false
        const val MQTT_CLIENT_TEST = false
        const val JUMP_FACE_AUTH = false

        const val SCHOOL_NUM = "303435393131343939350D0A"
        // 签到白名单
        val SIGN_WHITE_LIST = listOf<String>()
    }

    object NetExtra {
        const val TOKEN = "Bearer YOUR_API_TOKEN"
        /**
         * Not const, because the value comes from HttpConfig when NetExtra is first loaded.
         */
        val API_VERSION = HttpConfig.ApiVersion.V2.code
    }

    object MqttConfig {
        var SERVER_URI = "tcp://192.168.251.2:1883"
        var U_NAME = "mqtt"
        var U_PWD = "YOUR_MQTT_PASSWORD"

        /**
         * Each setting is chosen on its own: a non-empty saved value wins, otherwise the config's
         * value is used. A saved user name with an empty saved URI therefore keeps the user name
         * but takes the URI from config.
         */
        fun initMqttConfig(config: ConfigParam, envConfig: EnvConfig?) {

            val mqttServerUri =  envConfig?.mqttServerUri
            val mqttUName = envConfig?.mqttUName
            val mqttUPwd = envConfig?.mqttUPwd

            SERVER_URI = if (mqttServerUri.isNullOrEmpty()) {
                config.mqttServerUri
            } else {
                mqttServerUri
            }

            U_NAME = if (mqttUName.isNullOrEmpty()) {
                config.mqttUName
            } else {
                mqttUName
            }

            U_PWD = if (mqttUPwd.isNullOrEmpty()) {
                config.mqttUPwd
            } else {
                mqttUPwd
            }
        }

        /**
         * Topic names used for MQTT messages.
         */
        object Topic {
            //心跳包
            const val HEART = "bg/heart"

            //App实验室信息
            const val LAB_INFO = "lab/subInfo"

            //硬件
            const val THINGS = "lab/hardware/data"

            //电子布告栏
            const val BULLETIN_BOARD = "lab/function/data"

            //实验室告警信息
            const val WARNING = "lab/wran"

            //一键巡检
            const val CHECK_MACHINE = "lab/check"

            //App公告
            const val NOTICE_MSG = "lab/content"

            //logo
            const val SYS_IMG = "sys/logo"

            //App轮播图
            const val BANNER_IMG = "lab/rotation"

            //App最新版本
            const val APP_UPDATE = "lab/apkup"

            //锁闭告警信息
            const val EMERGENCY = "lab/news"

            //App数据配置更新
            const val ENV_UPDATE = "lab/upconfig"
        }
    }


}
