/*
 * Mutable holder for one banner record: an id, a description, a target URL and an image URL, all
 * strings that stay null until set.
 */
package com.velvatra.metacollection.android.service.model;

public class BannerEntity {
    /**
     * Reflection-based mappers use these upper-case names as they stand, so renaming a field
     * changes the key such mappers expect.
     */
    private String ID;
    private String BANNER_DESC;
    private String BANNER_URL;
    private String IMAGEURL;

    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getBANNER_DESC() {
        return BANNER_DESC;
    }

    public void setBANNER_DESC(String value) {
        this.BANNER_DESC = value;
    }

    public String getBANNER_URL() {
        return BANNER_URL;
    }

    public void setBANNER_URL(String value) {
        this.BANNER_URL = value;
    }

    public String getIMAGEURL() {
        return IMAGEURL;
    }

    public void setIMAGEURL(String value) {
        this.IMAGEURL = value;
    }
}
