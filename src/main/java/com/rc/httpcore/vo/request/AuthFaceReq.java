/*
 * Request body pairing a face data string with the lab id it is checked against.
 */
package com.rc.httpcore.vo.request;

public class AuthFaceReq {

    public String data;
    public String labId;


    /**
     * No-argument constructor leaves both fields null, so callers must assign them afterwards.
     */
    public AuthFaceReq() {
    }

    public AuthFaceReq(String data, String labId) {
        this.data = data;
        this.labId = labId;
    }

}
