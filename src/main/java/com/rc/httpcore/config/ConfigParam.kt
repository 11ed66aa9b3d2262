/*
 * Immutable connection settings assembled through a fluent Builder: each setter changes the
 * builder and returns it for chaining, and build() copies the builder's current values into
 * read-only properties of a new ConfigParam.
 */
package com.rc.httpcore.config

/**
 * Each property reads its builder field once at construction, so later changes to the same builder
 * do not affect an instance that is already built.
 */
class ConfigParam(builder: Builder) {

    val baseUrl = builder.baseUrl
    val signInCheckBaseUrl = builder.signInCheckBaseUrl
    val httpStrategy = builder.httpStrategy

    val mqttServerUri = builder.mqttServerUri
    val mqttUName = builder.mqttUName
    val mqttUPwd = builder.mqttUPwd

    class Builder {

        /**
         * Fields that are never set keep these defaults, so Builder().build() still yields a
         * complete config.
         */
        internal var baseUrl: String = "http://192.168.251.2/labSystem/"
        internal var signInCheckBaseUrl: String = "http://192.168.251.2:9015/"
        internal var httpStrategy = 1

        internal var mqttServerUri: String = "tcp://192.168.251.2:1883"
        internal var mqttUName: String = "sample_user"
        internal var mqttUPwd: String = "<MQTT_PASSWORD>"


        fun baseUrl(baseUrl: String) = apply { this.baseUrl = baseUrl }

        fun signInCheckBaseUrl(signInCheckBaseUrl: String) =
            apply { this.signInCheckBaseUrl = signInCheckBaseUrl }

        fun httpStrategy(httpStrategy: Int) = apply { this.httpStrategy = httpStrategy }

        fun mqttServerUri(mqttServerUri: String) = apply { this.mqttServerUri = mqttServerUri }

        fun mqttUName(mqttUName: String) = apply { this.mqttUName = mqttUName }

        fun mqttUPwd(mqttUPwd: String) = apply { this.mqttUPwd = mqttUPwd }

        fun build() = ConfigParam(this)

    }
}
