/*
 * Inspection record for a subject: who checked, when, the notes, and the item results. Results
 * appear in two lists of the same Detail type, detailList and details, which are separate fields
 * and are not kept in sync by this class. The inspected lab and inspecting unit are in a nested
 * CheckRecord, while checkRecordId holds only its id.
 */
package com.rc.httpcore.vo.response;

import java.util.List;

public class CheckMachineVo {

    public String subId;
    public String id;
    public String type;
    public String createTime;
    //检查说明
    public String checkMsg;
    public String deptId;
    public String deptName;
    public String userId;
    public String checkDateStr;
    public String jcRyxm;
    /**
     * Both lists hold Detail entries; a consumer must know which one the payload fills.
     */
    public List<Detail> detailList;
    public List<Detail> details;
    public String checkRecordId;
    public CheckRecord checkRecord;
    public String notifyMsg;

    /**
     * 检查明细
     */
    public static class Detail {
        //检查结果选项
        public String allCheckOptionName;
        //隐患描述
        public String yhMs;
        public String jcxName;
        //整改截止时间
        public String zgjzTime;
        public String optionCode;
    }

    public static class CheckRecord {
        //所属实验室
        public String laboratoryName;
        //检查单位
        public String jcDwName;
    }
}
