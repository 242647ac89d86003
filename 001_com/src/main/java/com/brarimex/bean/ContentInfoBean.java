package com.brarimex.bean;

/**
 * 课程详情中的内容信息，价格在 contentExtInfo 中
 */
public class ContentInfoBean extends BaseBean {
    private ContentExtInfoBean contentExtInfo;

    public ContentExtInfoBean getContentExtInfo() {
        return contentExtInfo;
    }

    public static class ContentExtInfoBean extends BaseBean {
        private String infoFee;// 建议零售价
        private String realFee;// 实际价格，为空时按 infoFee

        public String getInfoFee() {
            return infoFee;
        }

        public String getRealFee() {
            return realFee;
        }
    }
}
