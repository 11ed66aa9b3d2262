/*
 * Home-screen personnel lists: duty users, security users and tentative users.
 */
package com.rc.httpcore.vo.response;

import java.util.List;

public class HomeRightResp {


    public List<LabPersonVo> dutyUser;

    public List<LabPersonVo> securityUser;

    public List<LabPersonVo> tentativeUser;
}
