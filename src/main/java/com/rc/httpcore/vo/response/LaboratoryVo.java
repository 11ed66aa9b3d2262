/*
 * Full lab profile: location, danger level and colour, admin and safety contacts, media, and check
 * lists. The nested types group related parts. InCheckItem is a code–name pair that HomeMiddleResp
 * also uses, SubSafeInfo holds lists of safety measures and signs, and SafePersonInfo is a contact
 * entry. specialClassify holds flat labels, while specialClassify2 holds nested lists for the
 * checkbox view.
 */
package com.rc.httpcore.vo.response;

import java.util.List;

public class LaboratoryVo {

    public String address;
    public String dangerColor;
    public String dangerLevel;
    public String buildName;
    public String adminUserDesc;
    public String signMap;
    public String room;
    public String rectangleLogo;
    public String safeUserDesc;
    public String adminName;
    public String dangerName;
    public String adminPhone;
    public String videoCover;
    public String subClass;
    public String safeUserName;
    public String safeUserPhone;
    public String deptName;
    public String subName;
    public String qrCodeUrl;
    public String subId;
    public String operationGuide;
    //安全标签
    public List<SafeClassify> safeClassifyList;
    //隐患检查项code
    public List<String> outCheck;
    //仪器设备检查项code
    public List<InCheckItem> inspectInCheck;
    //附加检查标签
    public List<String> specialClassify;
    //安全标签checkbox展示数据
    public List<List<String>> specialClassify2;
    //固有危害检查项
    public List<InCheckItem> inCheck;
    //安全人员信息
    public List<SafePersonInfo> safePersonList;
    /**
     * Online state is a String, not a boolean.
     */
    public String online;
    public SubSafeInfo subSafeInfo;
    //人员照片
    public List<String> human;
    //广播图片
    public List<String> interphone;

    /**
     * Check item shared with HomeMiddleResp; a change to it affects both responses.
     */
    public static class InCheckItem {
        public String code;
        public String name;
    }

    /**
     * String lists for risk measures, signs, fire equipment and hazard categories, plus a single
     * QR code string.
     */
    public static class SubSafeInfo {
        public List<String> riskMeasure;
        public List<String> safeSigns;
        public List<String> outfire;
        public List<String> hazardCategory;
        public String qrCode;

    }

    /**
     * Safety contact whose label names the role, for example a caption shown before name and
     * phone.
     */
    public static class SafePersonInfo {

        public String name;
        public String phone;
        public String label;

        /**
         * The label comes first, then the name. Phone is left null by delegating to the
         * three-argument constructor.
         */
        public SafePersonInfo(String label, String name) {
            this(label, name, null);
        }

        public SafePersonInfo(String label, String name, String phone) {
            this.label = label;
            this.name = name;
            this.phone = phone;
        }
    }

}
