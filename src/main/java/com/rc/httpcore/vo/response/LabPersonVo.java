/*
 * Person record used in duty and sign-in lists. Sign times, validity window and duty time are all
 * kept as raw Strings.
 */
package com.rc.httpcore.vo.response;

public class LabPersonVo {

    public String id;
    public String userId;
    public String signNumber;
    public String signTime;
    public String signOut;
    public String userName;
    public String jobNumber;
    public String userPhone;
    public String avatar;
    public String validBeginTime;
    public String validEndTime;
    public String dutyTime;
}
