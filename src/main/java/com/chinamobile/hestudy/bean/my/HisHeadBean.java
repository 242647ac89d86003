package com.chinamobile.hestudy.bean.my;

import java.io.Serializable;

/**
 * 观看历史里一组条目（HisSectionBean）所属的分组标题
 */
public class HisHeadBean implements Serializable {
}
