/*
 * Generic command request: a command name, an untyped param, num and id.
 */
package com.rc.httpcore.vo.request;

public class ControllerCMD {
    public String command;
    public Object param;
    public String num;
    public String id;
}
