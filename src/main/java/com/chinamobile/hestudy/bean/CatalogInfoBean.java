/*
 * Holds a catalog response: one catalog plus a list of catalogs. Each is a CatalogInfo, which may
 * nest children of the same type, so catalogs form a tree of any depth. Several fields have
 * getters only, and fees and the ordered flag are kept as strings that the reading code converts.
 */
package com.chinamobile.hestudy.bean;

import java.util.List;

/**
 * 目录信息及其子目录列表
 */
public class CatalogInfoBean extends BaseBean {

    private CatalogInfo catalogInfo;
    private List<CatalogInfo> catalogList;

    public CatalogInfo getCatalogInfo() {
        return catalogInfo;
    }

    public List<CatalogInfo> getCatalogList() {
        return catalogList;
    }

    public static class CatalogInfo extends BaseBean {

        private String catalogId;
        private String catalogName;
        private String description;
        private String layout;// "行数,每行的列数"
        private String monthlyType;
        private String chargePeriod;
        private String infoFee;
        /**
         * OpenMemberAdapter parses this as a float and divides by 100 to show two decimals, so it
         * must be numeric text.
         */
        private String realFee;
        /**
         * Where this is read, only the exact string "1" counts as ordered.
         */
        private String isOrdered;
        private SalesActivityInfoBean salesActivityInfo;
        /**
         * Readers take element 0 as the cover, so a catalog shown as a card needs at least one
         * image.
         */
        private List<CoverImageInfoBean> coverImages;
        /**
         * Children have the same type as their parent, so each can carry its own children in turn.
         */
        private List<CatalogInfo> children;

        public String getCatalogId() {
            return catalogId;
        }

        public void setCatalogId(String catalogId) {
            this.catalogId = catalogId;
        }

        public String getCatalogName() {
            return catalogName;
        }

        public void setCatalogName(String catalogName) {
            this.catalogName = catalogName;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLayout() {
            return layout;
        }

        public String getMonthlyType() {
            return monthlyType;
        }

        public void setMonthlyType(String monthlyType) {
            this.monthlyType = monthlyType;
        }

        public String getChargePeriod() {
            return chargePeriod;
        }

        public String getInfoFee() {
            return infoFee;
        }

        public void setInfoFee(String infoFee) {
            this.infoFee = infoFee;
        }

        public String getRealFee() {
            return realFee;
        }

        public void setRealFee(String realFee) {
            this.realFee = realFee;
        }

        public String getIsOrdered() {
            return isOrdered;
        }

        public void setIsOrdered(String isOrdered) {
            this.isOrdered = isOrdered;
        }

        public SalesActivityInfoBean getSalesActivityInfo() {
            return salesActivityInfo;
        }

        public List<CoverImageInfoBean> getCoverImages() {
            return coverImages;
        }

        public void setCoverImages(List<CoverImageInfoBean> coverImages) {
            this.coverImages = coverImages;
        }

        public List<CatalogInfo> getChildren() {
            return children;
        }
    }
}
