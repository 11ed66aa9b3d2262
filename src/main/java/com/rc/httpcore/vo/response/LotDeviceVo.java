/*
 * IoT device state: its hardware type, current function status, a list of all function statuses,
 * and a switch state string. The String constants give fixed values to compare against, such as a
 * switch state or an on/off code.
 */
package com.rc.httpcore.vo.response;

import java.util.List;

public class LotDeviceVo {
    /**
     * Three switch-state strings, with one of them marking a device that is not online.
     */
    public static final String SWITCH_ENUM_ON = "ON";
    public static final String SWITCH_ENUM_OFF = "OFF";
    public static final String SWITCH_ENUM_NO_ONLINE = "NO_ONLINE";
    /**
     * Note the on/off codes are "3" for on and "4" for off, not 1/0. Compare them as Strings.
     */
    public static final String LOT_OFF = "4";
    public static final String LOT_ON = "3";

    public HardwareTypeEnum hardwareTypeEnum;
    public String hardwareName;
    public String triggerModes;
    /**
     * The single current status, alongside functionStatusList, which holds every function's cmd,
     * code, description and number.
     */
    public FunctionStatus functionStatus;
    public String hardwareNUM;
    public String id;
    public String subId;
    public State state;
    public String switchEnums;
    public List<FunctionStatus> functionStatusList;

    public static class HardwareTypeEnum {
        public String dictKey;
        public String name;
        public String code;
        public String img;
        public String enumName;
        public String hardwareTypeName;
        public String hardwareTypeCode;
    }

    public static class FunctionStatus {
        public String cmd;
        public String code;
        public String describe;
        public String funNum;
    }

    public static class State {
        public String dictKey;
        public String name;
        public String code;
    }
}
