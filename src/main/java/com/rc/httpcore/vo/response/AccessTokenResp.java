/*
 * Token response with snake_case fields; expires_in is a String, not a number.
 */
package com.rc.httpcore.vo.response;

public class AccessTokenResp{

    /**
     * token
     */
    public String access_token;
    public String expires_in;
    public String user_id;
    public String username;
}
