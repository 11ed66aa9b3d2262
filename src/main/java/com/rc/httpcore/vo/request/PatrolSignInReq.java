/*
 * Patrol sign-in request carrying only num and the user id.
 */
package com.rc.httpcore.vo.request;

public class PatrolSignInReq {
    public String num;
    public String userId;
}
