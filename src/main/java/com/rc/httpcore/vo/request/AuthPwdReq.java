/*
 * Password authentication request carrying the user id, num, password and lab id.
 */
package com.rc.httpcore.vo.request;

public class AuthPwdReq {

    public String userId;
    public String num;
    public String pwd;
    public String labId;

}
