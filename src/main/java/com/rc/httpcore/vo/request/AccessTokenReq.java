/*
 * Plain holder for the username and password sent when requesting an access token.
 */
package com.rc.httpcore.vo.request;

public class AccessTokenReq{

    /**
     * 用户名
     */
    public String username;
    /**
     * 用户密码
     */
    public String password;
}
