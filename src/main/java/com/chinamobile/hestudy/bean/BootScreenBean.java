/*
 * Holds the boot screen images as a list, read only through its getter.
 */
package com.chinamobile.hestudy.bean;

import java.util.List;

/**
 * 开机画面
 */
public class BootScreenBean extends BaseBean {

    private List<ImageInfoBean> imageInfoList;

    public List<ImageInfoBean> getImageInfoList() {
        return imageInfoList;
    }
}
