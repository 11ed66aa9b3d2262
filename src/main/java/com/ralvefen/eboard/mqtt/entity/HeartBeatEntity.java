package com.ralvefen.eboard.mqtt.entity;

/**
 * Heartbeat payload; time is an int and defaults to 0 when missing.
 */
public class HeartBeatEntity {
    /**
     * macno : 595
     * time : 1
     * type : device
     * heartbeat : 1
     */

    public String macno;
    public int time;
    public String type;
    public String heartbeat;

}
