/*
 * Patrol sign-out request identifying the lab and the user leaving it.
 */
package com.rc.httpcore.vo.request;

public class PatrolSignOutReq {

    /**
     * 实验室id
     */
    public String labId;
    /**
     * 用户id
     */
    public String userId;

}
