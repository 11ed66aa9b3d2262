/*
 * Request bundling an uploaded File with an id and a subject id.
 */
package com.rc.httpcore.vo.request;

import java.io.File;

public class CheckInAllReq {
    public File file;
    public String id;
    public String subId;
}
