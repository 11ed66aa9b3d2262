package com.rc.httpcore.vo.response;

/**
 * Notice detail with its author, department and body text.
 */
public class NoticeDetailVo {

    public String createTime;
    public String checkMsg;
    public String deptName;
    public String createBy;
    public String content;
}
