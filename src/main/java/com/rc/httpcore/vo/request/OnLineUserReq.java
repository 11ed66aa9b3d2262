/*
 * Paged online-user query; page number and size are Strings here, unlike the ints in HazardReq.
 */
package com.rc.httpcore.vo.request;

public class OnLineUserReq{

    /**
     * 学科id
     */
    public String subId;
    /**
     * 当前页码
     */
    public String pageNum;
    /**
     * 每页显示
     */
    public String pageSize;
}
