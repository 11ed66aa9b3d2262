/*
 * Holds an emergency message whose data carries an int type and the notice text.
 */
package com.ralvefen.eboard.mqtt.entity;

public class EmergencyEntity {

    /**
     * data : {
     * "type" : 2,
     * "context":"紧急通知"
     * }
     */

    public Data data;


    public static class Data {
        public int type;
        public String context;
    }
}
