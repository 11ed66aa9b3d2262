package com.rc.httpcore.vo.response;

/**
 * Notice list entry; id is used to fetch the detail.
 */
public class NoticeSummaryVo {

    public String createTime;
    public String messContent;
    public String messType;
    public String id;
}
