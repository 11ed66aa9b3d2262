/*
 * Per-lab sign-in settings. The on/off flags and the login mode are numeric codes kept as Strings,
 * while the timing values are ints.
 */
package com.rc.httpcore.vo.response;

public class LabConfig {
    public String labId;
    //回车指纹结束当做刷脸(0=关闭 1=开启)
    public String isStart;
    //是否关联人脸门禁(0=关闭 1=开启)
    public String isRelationGuard;
    //登入方式（1：先指纹再密码。2：同时：3只有一个）
    public String authType;
    //自动签退标准时间(秒)
    public int logoutTime;
    public int returnTime;
}
