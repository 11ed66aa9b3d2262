/*
 * Describes an app package: its version string and an upload location.
 */
package com.rc.httpcore.vo.response;

public class ApkInfoResp {

    public String version;

    public String apkFileUpload;
}
