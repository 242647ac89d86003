/*
 * Describes one course item: its identifiers, text, image URLs and status, plus a nested
 * ContentExtInfo with price and order data. Every value is kept as a string, including flags and
 * fees, so callers must parse or compare them as text. Only the id, name, description, vertical
 * image and status have setters. The other fields are private, and this class never writes them,
 * so code outside can only read them.
 */
package com.chinamobile.hestudy.bean;

/**
 * 内容（课程）信息
 */
public class ContentInfoBean extends BaseBean {

    private String contentId;
    private String contentName;
    private String description;
    private String chargeFlag;
    private String isHaveVideo;
    private String middleLogo;
    private String bigLogo;
    private String verticalImg;// 竖版图片
    private String status;
    /**
     * This field is null until something fills it, and getContentExtInfo returns it as it is, so
     * callers must check it before reading prices or order state.
     */
    private ContentExtInfo contentExtInfo;

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChargeFlag() {
        return chargeFlag;
    }

    public String getIsHaveVideo() {
        return isHaveVideo;
    }

    public String getMiddleLogo() {
        return middleLogo;
    }

    public String getBigLogo() {
        return bigLogo;
    }

    public String getVerticalImg() {
        return verticalImg;
    }

    public void setVerticalImg(String verticalImg) {
        this.verticalImg = verticalImg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ContentExtInfo getContentExtInfo() {
        return contentExtInfo;
    }

    /**
     * 价格、订购等扩展信息
     */
    public static class ContentExtInfo extends BaseBean {

        private String infoFee;// 建议零售价，单位：元
        /**
         * Kept as a string like the other fees; nothing here converts it or checks its unit.
         */
        private String realFee;
        private String operateFee;// 促销价
        private String isOrdered;// 1 已订购
        /**
         * This is a count held as text, so parse it before doing arithmetic with it.
         */
        private String studyCount;

        public String getInfoFee() {
            return infoFee;
        }

        public String getRealFee() {
            return realFee;
        }

        public String getOperateFee() {
            return operateFee;
        }

        public String getIsOrdered() {
            return isOrdered;
        }

        public String getStudyCount() {
            return studyCount;
        }
    }
}
