/*
 * Holds a board message whose data carries a subId and a list of LabBulletinBoardVo equipment
 * function statuses, matching the JSON shape shown below.
 */
package com.ralvefen.eboard.mqtt.entity;

import com.rc.httpcore.vo.response.LabBulletinBoardVo;

import java.util.List;

public class BulletinBoardEntity {


    /**
     * data : {
     * "functionStatuses":[
     * {
     * "equipTypeKey":"fnj",
     * "equipTypeName":"通风机",
     * "isUsing" : "0"
     * },
     * {
     * "equipTypeKey":"dh",
     * "equipTypeName":"电焊",
     * "isUsing" : "3"
     * },
     * {
     * "equipTypeKey":"jj",
     * "equipTypeName":"行车"
     * }
     * ]
     * }
     */

    public Data data;


    public static class Data {
        public List<LabBulletinBoardVo> functionStatuses;
        public String subId;


    }
}
