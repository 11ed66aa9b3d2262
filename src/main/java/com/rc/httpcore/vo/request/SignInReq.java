/*
 * Sign-in request whose only payload is a raw byte array.
 */
package com.rc.httpcore.vo.request;

public class SignInReq {
    public byte[] data;
}
