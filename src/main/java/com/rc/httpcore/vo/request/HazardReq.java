/*
 * Paged hazard query: int page size and page number plus a subject id.
 */
package com.rc.httpcore.vo.request;

public class HazardReq{

    /**
     * 每页大小
     */
    public int pageSize;
    /**
     * 当前页
     */
    public int pageNum;
    /**
     * 学科id
     */
    public String subId;
}
