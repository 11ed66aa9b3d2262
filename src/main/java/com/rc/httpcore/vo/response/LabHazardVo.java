/*
 * Hazard summary for a lab. scanCount is a nullable Integer here, unlike the String in HazardBook.
 */
package com.rc.httpcore.vo.response;

public class LabHazardVo {

    public String id;
    public String qrCodeUrl;
    public String subName;
    public String code;
    public String content;
    public String chName;
    public Integer scanCount;
}
