/*
 * Hazard book entry with audit fields, a QR code url, pinyin search fields and the content. Its
 * text form is reduced to the name alone.
 */
package com.rc.httpcore.vo.response;

import java.util.List;

public class HazardBook {
    public String remark;
    public String deptId;
    public String updateBy;
    public String createBy;
    public String searchValue;
    public String id;
    public Object params;
    public List<String> ids;
    public String updateTime;
    public String scanCount;
    public String userId;
    public String code;
    public String pinYin;
    public String qrCodeUrl;
    public String deptName;
    public String content;
    public String name;
    public String createTime;
    public String pinYinChar;

    /**
     * Returns only name, and null when name is unset, so anything showing this object as text
     * shows just its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
