/*
 * Holds one item's identifiers, display fields and counts, plus MINE_COUNT, through plain getters
 * and setters. Unlike the other entities in this package, the sale limit and remaining counts are
 * Strings here while MINE_COUNT is an int, so comparing them needs a parse first. Nothing is
 * computed or validated: each getter returns the last value set, null for Strings and 0 for
 * MINE_COUNT when unset.
 */
package com.velvatra.metacollection.android.service.model;

public class SyntheticMaterialsEntity {

    private String ID;
    private String NFT_SRC_ID;
    /**
     * The contract address is stored as given; nothing here checks its format.
     */
    private String CONTRACT_ADDRESS;
    /**
     * Held as text, so a null or non-numeric value is stored without complaint and only surfaces
     * when a caller parses it; for example Integer.parseInt("abc") or Integer.parseInt(null)
     * throws NumberFormatException.
     */
    private String LIMIT_SELL_COUNT;
    private String REMAINING_COUNT;
    private String CREATETIME;
    private String UPDATETIME;
    private String NFT_NAME;
    private String NFT_URL;
    private String NFT_TYPE;
    private String NFT_CLASS_ID;
    private String ISSUER_HEAD_PORTRAIT;
    private String ISSUER_NICKNAME;
    private String BRAND_PARTY_HEAD_PORTRAIT;
    private String BRAND_PARTY_NICKNAME;
    /**
     * The only int field, so it reads 0 when never set; any comparison with REMAINING_COUNT means
     * parsing that String first, e.g. MINE_COUNT 2 against REMAINING_COUNT "5" needs
     * Integer.parseInt("5") before any arithmetic.
     */
    private int MINE_COUNT;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getNFT_SRC_ID() {
        return NFT_SRC_ID;
    }

    public void setNFT_SRC_ID(String NFT_SRC_ID) {
        this.NFT_SRC_ID = NFT_SRC_ID;
    }

    public String getCONTRACT_ADDRESS() {
        return CONTRACT_ADDRESS;
    }

    public void setCONTRACT_ADDRESS(String CONTRACT_ADDRESS) {
        this.CONTRACT_ADDRESS = CONTRACT_ADDRESS;
    }

    /**
     * Returns the String as stored; the return type differs from the int getter of the same name
     * on NumberNFTEntity, so code written against one does not compile against the other.
     */
    public String  getLIMIT_SELL_COUNT() {
        return LIMIT_SELL_COUNT;
    }

    public void setLIMIT_SELL_COUNT(String LIMIT_SELL_COUNT) {
        this.LIMIT_SELL_COUNT = LIMIT_SELL_COUNT;
    }

    public String  getREMAINING_COUNT() {
        return REMAINING_COUNT;
    }

    public void setREMAINING_COUNT(String REMAINING_COUNT) {
        this.REMAINING_COUNT = REMAINING_COUNT;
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

    public int getMINE_COUNT() {
        return MINE_COUNT;
    }

    public void setMINE_COUNT(int MINE_COUNT) {
        this.MINE_COUNT = MINE_COUNT;
    }
}
