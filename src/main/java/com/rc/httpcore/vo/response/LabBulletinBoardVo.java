/*
 * One sensor reading or function value on a lab bulletin board, with its unit, order and command
 * fields. formatWaring turns it into a display line.
 */
package com.rc.httpcore.vo.response;

public class LabBulletinBoardVo {


    public String funNum;
    public String describe;
    public String val;
    public int order;
    public String icon;
    public String hardwareNum;
    public String cmd;
    public String formatVal;
    public String unit;

    /**
     * 告警信息格式化展示
     */
    public String formatWaring() {
        // Every null part is replaced by an empty string. A reading with describe "Temp", val "25"
        // and unit "C" gives "Temp：25C", and one with all three null gives just the full-width
        // colon.
        String desc = describe == null ? "" : describe;
        String text = val == null ? "" : val;
        // The local variable shadows the field, so the field is read through this.unit.
        String unit = this.unit == null ? "" : this.unit;
        return String.format("%s：%s%s", desc, text, unit);
    }
}
