/*
 * Pairs an image URL with the link opened on click; only the image URL has a setter.
 */
package com.chinamobile.hestudy.bean;

/**
 * 图片信息：图片地址和点击后的链接
 */
public class ImageInfoBean extends BaseBean {

    private String imageUrl;
    private String linkUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
