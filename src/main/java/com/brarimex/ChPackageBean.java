/*
 * Plain data holder for a package entry whose values are strings, plus one login flag. Most fields
 * are write-only here; only cover and status have getters.
 */
package com.brarimex;

/**
 * 包月产品包信息（nodeInfo.jsp 返回值），价格等均为字符串
 */
public class ChPackageBean {
    private String catalogName;
    private String catalogDesc;
    private String originalPrice;
    private String cover;
    private String url;
    private boolean login;
    private String isPromotion;
    private String freeMonths;
    private String status;// "1" 为已订购

    /**
     * Setters store values unchanged; nothing here parses prices or months into numbers.
     */
    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setCatalogDesc(String catalogDesc) {
        this.catalogDesc = catalogDesc;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public void setFreeMonths(String freeMonths) {
        this.freeMonths = freeMonths;
    }

    /**
     * Status is a string, so checking for the ordered value needs equals rather than ==.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
