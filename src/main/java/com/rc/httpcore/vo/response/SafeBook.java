package com.rc.httpcore.vo.response;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable with no serialVersionUID, so changing fields changes the computed stream id.
 */
public class SafeBook implements Serializable {
    public String id;
    public String scanCount;
    public String code;
    public String content;
    public String type;
    public String typeLable;
    public Object params;
    public String qrCodeUrl;
    public String createTime;
    public String remark;
    public String deptId;
    public String name;
    public String createBy;
    public String userId;
    public String updateBy;
    public String searchValue;
    public List<String> ids;
    public String updateTime;
    public String deptName;

}
