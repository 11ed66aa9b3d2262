/*
 * Header data: school name, current time, subject name and logo.
 */
package com.rc.httpcore.vo.response;

/**
 * 学校名称 时间
 *
 */
public class HomeTopResp {
    public String schoolName;
    //当前时间
    public String currentTime;
    public String subjectName;
    public String circularLogo;
}
