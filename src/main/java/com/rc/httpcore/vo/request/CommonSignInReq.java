/*
 * Public fields for a sign-in request: lab id, num and user id.
 */
package com.rc.httpcore.vo.request;

public class CommonSignInReq {
    public String labId;
    public String num;
    public String userId;
}
