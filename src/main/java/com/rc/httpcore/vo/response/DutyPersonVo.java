/*
 * Duty roster with seven separate lists of LabPersonVo, one per weekday field. Any of them may be
 * null if the payload omits that day.
 */
package com.rc.httpcore.vo.response;

import java.util.List;

public class DutyPersonVo {

    public List<LabPersonVo> weekday1;
    public List<LabPersonVo> weekday2;
    public List<LabPersonVo> weekday3;
    public List<LabPersonVo> weekday4;
    public List<LabPersonVo> weekday5;
    public List<LabPersonVo> weekday6;
    public List<LabPersonVo> weekday7;

}
