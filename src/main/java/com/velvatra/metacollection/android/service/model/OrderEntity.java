/*
 * Holds one order's data: the item's display fields alongside payment amounts, pay type and state
 * codes, and several time strings. Every method is a plain getter or setter, so nothing checks or
 * derives one field from another; each value is only what was last set. Int fields start at 0 and
 * String fields at null, so a missing amount and a zero amount look the same to callers of the int
 * getters.
 */
package com.velvatra.metacollection.android.service.model;

public class OrderEntity  {

    /**
     * Expiry is plain text; deciding whether the order has expired means parsing it in the caller.
     */
    private String TIME_EXPIRE;
    /**
     * Held as a String, so leading zeros or non-digit characters are kept unchanged.
     */
    private String NFT_SERIAL_NUMBER;
    private int LIMIT_SELL_COUNT;
    /**
     * Name, image, type and party fields use the same names and types as on NumberNFTEntity, but
     * the two classes share no supertype, so copying between them is done field by field.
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
     * ID and ORDERID are two separate fields with no link enforced here; code that looks an order
     * up must pick the right one.
     */
    private String ID;
    private String USERID;
    /**
     * The three money amounts are independent ints; none is computed from the others here, so any
     * total or difference has to be checked by the caller.
     */
    private int PAY_MONEY;
    private int SELL_MONEY;
    private int AMOUNT_MONEY;
    private String ORDERID;
    /**
     * Pay type and pay state are bare int codes; the meaning of each number is not defined in this
     * class.
     */
    private int PAYTYPE;
    private int PAYSTATE;
    private String CELL_ID;
    /**
     * Order, pay, create and update times are kept as unparsed text, so sorting them as strings
     * matches time order only if the text format allows it.
     */
    private String ORDER_TIME;
    private String PAY_TIME;
    private String CREATETIME;
    private String UPDATETIME;

    public String getTIME_EXPIRE() {
        return TIME_EXPIRE;
    }

    public void setTIME_EXPIRE(String TIME_EXPIRE) {
        this.TIME_EXPIRE = TIME_EXPIRE;
    }

    public String getNFT_SERIAL_NUMBER() {
        return NFT_SERIAL_NUMBER;
    }

    public void setNFT_SERIAL_NUMBER(String NFT_SERIAL_NUMBER) {
        this.NFT_SERIAL_NUMBER = NFT_SERIAL_NUMBER;
    }

    public int getLIMIT_SELL_COUNT() {
        return LIMIT_SELL_COUNT;
    }

    public void setLIMIT_SELL_COUNT(int LIMIT_SELL_COUNT) {
        this.LIMIT_SELL_COUNT = LIMIT_SELL_COUNT;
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

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public int getPAY_MONEY() {
        return PAY_MONEY;
    }

    public void setPAY_MONEY(int PAY_MONEY) {
        this.PAY_MONEY = PAY_MONEY;
    }

    public int getSELL_MONEY() {
        return SELL_MONEY;
    }

    public void setSELL_MONEY(int SELL_MONEY) {
        this.SELL_MONEY = SELL_MONEY;
    }

    public int getAMOUNT_MONEY() {
        return AMOUNT_MONEY;
    }

    public void setAMOUNT_MONEY(int AMOUNT_MONEY) {
        this.AMOUNT_MONEY = AMOUNT_MONEY;
    }

    public String getORDERID() {
        return ORDERID;
    }

    public void setORDERID(String ORDERID) {
        this.ORDERID = ORDERID;
    }

    public int getPAYTYPE() {
        return PAYTYPE;
    }

    public void setPAYTYPE(int PAYTYPE) {
        this.PAYTYPE = PAYTYPE;
    }

    public int getPAYSTATE() {
        return PAYSTATE;
    }

    public void setPAYSTATE(int PAYSTATE) {
        this.PAYSTATE = PAYSTATE;
    }

    public String getCELL_ID() {
        return CELL_ID;
    }

    public void setCELL_ID(String CELL_ID) {
        this.CELL_ID = CELL_ID;
    }

    public String getORDER_TIME() {
        return ORDER_TIME;
    }

    public void setORDER_TIME(String ORDER_TIME) {
        this.ORDER_TIME = ORDER_TIME;
    }

    public String getPAY_TIME() {
        return PAY_TIME;
    }

    public void setPAY_TIME(String PAY_TIME) {
        this.PAY_TIME = PAY_TIME;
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
}
