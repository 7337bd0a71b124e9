/*
 * Plain data holder for one history row, filled through setters and read through getters with no
 * checks on any value. Several getters read fields under other names: getLoadUrl and getLinkUrl
 * both return loadUrl, getDate returns regDate, and getReceivedYn returns checkYn.
 */
package com.quavalio.powerapp.other_edenpark1.model;

/**
 * One row of the push history list: the stored message plus the benefit looked up for its key
 * and the row's checked state.
 */
public class PushHistoryItem {
    /**
     * 0 until setId runs.
     */
    private int id;
    private String title;
    private String message;
    private String imageUrl;
    /**
     * Image size in pixels as set by the caller; 0 until setImageWidth or setImageHeight runs.
     */
    private int imageWidth;
    private int imageHeight;
    private String loadUrl;
    private String regDate;
    private String checkYn;
    private String key;
    /** The backend's benefit for this push key: its coupon number. */
    private String benefit;
    private String benefitKey;
    private boolean checked;
    /**
     * Defaults to "" rather than null.
     */
    private String type = "";
    private int locationId;
    private String sharedYn;
    private boolean loginRequired;
    private boolean loggedIn;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public String getLoadUrl() {
        return loadUrl;
    }

    public String getLinkUrl() {
        return loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getDate() {
        return regDate;
    }

    public void setRegDate(String regDate) {
        this.regDate = regDate;
    }

    public String getReceivedYn() {
        return checkYn;
    }

    public void setCheckYn(String checkYn) {
        this.checkYn = checkYn;
    }

    /**
     * Returns the push key itself, not a lookup result; the looked-up coupon number comes from
     * getCouponCode.
     */
    public String getCouponInfo() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Returns benefit, the value given to setBenefit; null until it is called.
     */
    public String getCouponCode() {
        return benefit;
    }

    public void setBenefit(String benefit) {
        this.benefit = benefit;
    }

    /**
     * Returns benefitKey, which setBenefitKey stores and which is read back under the name
     * getScrapKey.
     */
    public String getScrapKey() {
        return benefitKey;
    }

    public void setBenefitKey(String benefitKey) {
        this.benefitKey = benefitKey;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * checked and checkYn are separate fields; setting one leaves the other unchanged.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getType() {
        return type;
    }

    public int getLocationId() {
        return locationId;
    }

    public String getSharedYn() {
        return sharedYn;
    }

    public boolean isLoginRequired() {
        return loginRequired;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }
}
