/*
 * Single banner image entry holding only its image url.
 */
package com.rc.httpcore.vo.response;

public class BannerImageBean {
    /**
     * 图片数据
     */
    public String imgUrl;

}
