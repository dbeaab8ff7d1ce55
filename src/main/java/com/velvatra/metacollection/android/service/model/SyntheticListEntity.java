/*
 * Holds one list entry: its own ID, title, description and equity text, an NFT_ID string, and the
 * same item display fields and two counts used on NumberNFTEntity. All methods only store and
 * return values; ints read 0 and Strings null until set. The counts are ints here, while
 * SyntheticMaterialsEntity holds the same-named counts as Strings, so code moving values between
 * the two must convert.
 */
package com.velvatra.metacollection.android.service.model;

public class SyntheticListEntity {

    private String ID;
    /**
     * A plain String; nothing here checks that it matches any NumberNFTEntity ID.
     */
    private String NFT_ID;
    private String SYNTHETIC_TITLE;
    /**
     * Create and update times are raw text, not parsed or compared here.
     */
    private String CREATETIME;
    private String UPDATETIME;
    /**
     * Description and equity are free text stored exactly as set, with no trimming or formatting
     * in this class.
     */
    private String SYNTHETIC_DESC;
    private String SYNTHETIC_EQUITY;
    /**
     * These display fields have the same names and types as in NumberNFTEntity and OrderEntity,
     * but there is no shared supertype, so each class is filled on its own.
     */
    private String NFT_NAME;
    private String NFT_URL;
    private String NFT_TYPE;
    private String NFT_CLASS_ID;
    private String ISSUER_HEAD_PORTRAIT;
    private String ISSUER_NICKNAME;
    private String BRAND_PARTY_HEAD_PORTRAIT;
    private String BRAND_PARTY_NICKNAME;
    /**
     * LIMIT_SELL_COUNT and REMAINING_COUNT are stored separately with no check tying one to the
     * other, so a remaining count above the limit is accepted.
     */
    private int LIMIT_SELL_COUNT;
    private int REMAINING_COUNT;

    public int getLIMIT_SELL_COUNT() {
        return LIMIT_SELL_COUNT;
    }

    public void setLIMIT_SELL_COUNT(int LIMIT_SELL_COUNT) {
        this.LIMIT_SELL_COUNT = LIMIT_SELL_COUNT;
    }

    public int getREMAINING_COUNT() {
        return REMAINING_COUNT;
    }

    public void setREMAINING_COUNT(int REMAINING_COUNT) {
        this.REMAINING_COUNT = REMAINING_COUNT;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNFT_ID() {
        return NFT_ID;
    }

    public void setNFT_ID(String NFT_ID) {
        this.NFT_ID = NFT_ID;
    }

    public String getSYNTHETIC_TITLE() {
        return SYNTHETIC_TITLE;
    }

    public void setSYNTHETIC_TITLE(String SYNTHETIC_TITLE) {
        this.SYNTHETIC_TITLE = SYNTHETIC_TITLE;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(String UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

    public String getSYNTHETIC_DESC() {
        return SYNTHETIC_DESC;
    }

    public void setSYNTHETIC_DESC(String SYNTHETIC_DESC) {
        this.SYNTHETIC_DESC = SYNTHETIC_DESC;
    }

    public String getSYNTHETIC_EQUITY() {
        return SYNTHETIC_EQUITY;
    }

    public void setSYNTHETIC_EQUITY(String SYNTHETIC_EQUITY) {
        this.SYNTHETIC_EQUITY = SYNTHETIC_EQUITY;
    }

    public String getNFT_NAME() {
        return NFT_NAME;
    }

    public void setNFT_NAME(String NFT_NAME) {
        this.NFT_NAME = NFT_NAME;
    }

    public String getNFT_URL() {
        return NFT_URL;
    }

    public void setNFT_URL(String NFT_URL) {
        this.NFT_URL = NFT_URL;
    }

    public String getNFT_TYPE() {
        return NFT_TYPE;
    }

    public void setNFT_TYPE(String NFT_TYPE) {
        this.NFT_TYPE = NFT_TYPE;
    }

    public String getNFT_CLASS_ID() {
        return NFT_CLASS_ID;
    }

    public void setNFT_CLASS_ID(String NFT_CLASS_ID) {
        this.NFT_CLASS_ID = NFT_CLASS_ID;
    }

    public String getISSUER_HEAD_PORTRAIT() {
        return ISSUER_HEAD_PORTRAIT;
    }

    public void setISSUER_HEAD_PORTRAIT(String ISSUER_HEAD_PORTRAIT) {
        this.ISSUER_HEAD_PORTRAIT = ISSUER_HEAD_PORTRAIT;
    }

    public String getISSUER_NICKNAME() {
        return ISSUER_NICKNAME;
    }

    public void setISSUER_NICKNAME(String ISSUER_NICKNAME) {
        this.ISSUER_NICKNAME = ISSUER_NICKNAME;
    }

    public String getBRAND_PARTY_HEAD_PORTRAIT() {
        return BRAND_PARTY_HEAD_PORTRAIT;
    }

    public void setBRAND_PARTY_HEAD_PORTRAIT(String BRAND_PARTY_HEAD_PORTRAIT) {
        this.BRAND_PARTY_HEAD_PORTRAIT = BRAND_PARTY_HEAD_PORTRAIT;
    }

    public String getBRAND_PARTY_NICKNAME() {
        return BRAND_PARTY_NICKNAME;
    }

    public void setBRAND_PARTY_NICKNAME(String BRAND_PARTY_NICKNAME) {
        this.BRAND_PARTY_NICKNAME = BRAND_PARTY_NICKNAME;
    }
}
