/*
 * Holds a message's send date plus data with base URLs, an MQTT address and credentials, and a
 * hardware number.
 */
package com.ralvefen.eboard.mqtt.entity;

/**
 * 环境变量
 */

public class EnvEntity {

    public String sendDate;
    public Data data;


    public static class Data {

        public String baseUrl;
        public String mqttUrl;
        public String mqttName;
        public String mqttPwd;
        public String onepcHardwareNum;
        public String signinBaseUrl;

    }
}
