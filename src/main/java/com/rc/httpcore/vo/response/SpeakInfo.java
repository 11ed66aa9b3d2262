/*
 * Speech result holding an audio url, a result string and the text.
 */
package com.rc.httpcore.vo.response;

public class SpeakInfo {

    public String url;
    public String result;
    public String text;


}
