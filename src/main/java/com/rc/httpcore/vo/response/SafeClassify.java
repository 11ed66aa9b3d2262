package com.rc.httpcore.vo.response;

import java.util.List;

/**
 * classifyType is an int, so it reads 0 when absent.
 */
public class SafeClassify {

    public String showColour;
    public List<String> classifyList;
    public String isSpecial;
    public String isShow;
    public String sort;
    public String classifyName;
    public int classifyType;
}
