/*
 * Lab information for the middle section of the home screen: name, department, building, room,
 * hazard level and contacts. Check items reuse LaboratoryVo.InCheckItem, and safety tags reuse
 * SafeClassify, so changes to those nested types affect both responses.
 */
package com.rc.httpcore.vo.response;

import java.util.List;

/**
 * 实验室信息
 *
 */
public class HomeMiddleResp {
    public String subjectName;//实验室名称
    public String deptName;//所属部门
    public String buildName;//所属建筑
    public String room;//房间名称
    public String typeName;//类型
    public String levelName;//重要危险源等级
    public String filedColor;
    public String adminName;//责任人
    public String adminPhone;//联系方式
    public String qrCodeUrl;
    public List<SafeClassify> xxpSubjectVoList;
    public List<String> outCheck;
    /**
     * Same item type as LaboratoryVo.inspectInCheck and inCheck, so each entry carries a code and
     * a name.
     */
    public List<LaboratoryVo.InCheckItem> inspectInCheck;
    public List<LaboratoryVo.InCheckItem> inCheck;
    public List<SafeUserVo> safeUserVoList;

    /**
     * Minimal safety contact record with an id, name and phone.
     */
    public static class SafeUserVo {
        public String id;
        public String safeUserName;
        public String safeUserPhone;
    }

}
