/*
 * Face comparison request holding raw image bytes and the user id to compare.
 */
package com.rc.httpcore.vo.request;

/**
 *@desc 人脸对比
 */
public class FaceCompareReq {

    public byte[] data;
    public String userId;

    public FaceCompareReq() {
    }

}
