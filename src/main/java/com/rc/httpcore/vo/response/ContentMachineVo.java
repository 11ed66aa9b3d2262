/*
 * Content entry with creation time, message text and author.
 */
package com.rc.httpcore.vo.response;

public class ContentMachineVo {

    public String createTime;
    public String contentMsg;
    public String createBy;
}
