/*
 * Holds two prebuilt ConfigParam presets, debug and release, each created when the companion
 * object initializes and fixing base URLs, HTTP strategy 1 and MQTT connection settings.
 */
package com.rc.httpcore.config

class ConfigFactory {

    companion object {

        val buildDebugConfig =
            ConfigParam.Builder().baseUrl("https://lab.example/labAppTest/")
                .signInCheckBaseUrl("http://10.20.10.7/labSystem/algorithm/").httpStrategy(1)
                .mqttServerUri("tcp://203.0.113.12:18830").mqttUName("demo_user").mqttUPwd("<DEBUG_MQTT_PASSWORD>")
                .build()


        /**
         * Every value set here equals the Builder's defaults, so dropping a setter from this chain
         * would not change the resulting config.
         */
        val buildReleaseConfig = ConfigParam.Builder().baseUrl("http://192.168.251.2/labSystem/")
            .signInCheckBaseUrl("http://192.168.251.2:9015/").httpStrategy(1)
            .mqttServerUri("tcp://192.168.251.2:1883").mqttUName("sample_user").mqttUPwd("<MQTT_PASSWORD>")
            .build()

    }

}
