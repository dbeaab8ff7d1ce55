/*
 * Describes one record linking two users and an NFT. The plain-named user fields describe one side
 * and the RECEIVE_-prefixed fields the other, each side with an id, nickname, chain address and
 * portrait. The NFT fields repeat same-named fields of MineNFTEntity, and every value, timestamps
 * included, is a string with a getter and setter.
 */
package com.velvatra.metacollection.android.service.model;

public class ExamplesOfRecordEntity {
    private String ID;
    private String USERID;
    /**
     * Counterpart of USERID. Each RECEIVE_ field below pairs with the unprefixed field of the same
     * suffix.
     */
    private String RECEIVE_USERID;
    /**
     * Stored as raw text, and this class does no parsing or format check, so comparing two values
     * compares text.
     */
    private String CREATETIME;
    private String UPDATETIME;
    private String MINE_NFT_ID;
    private String NICKNAME;
    /**
     * Chain addresses are opaque strings here, and nothing checks their length or format.
     */
    private String BLOCK_CHAIN_ADDRESS;
    private String HEAD_PORTRAIT;
    private String RECEIVE_NICKNAME;
    private String RECEIVE_BLOCK_CHAIN_ADDRESS;
    private String RECEIVE_HEAD_PORTRAIT;
    private String NFT_NAME;
    private String NFT_URL;
    /**
     * Kept as a string, so leading zeros and letter case survive unchanged.
     */
    private String SERIAL_NUMBER;
    private String NFT_TYPE;
    private String NFT_HASH;

    /**
     * Accessors only read or replace fields, with no validation, so nulls and empty strings pass
     * through untouched.
     */
    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String value) {
        this.USERID = value;
    }

    public String getRECEIVE_USERID() {
        return RECEIVE_USERID;
    }

    public void setRECEIVE_USERID(String value) {
        this.RECEIVE_USERID = value;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String value) {
        this.CREATETIME = value;
    }

    public String getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(String value) {
        this.UPDATETIME = value;
    }

    public String getMINE_NFT_ID() {
        return MINE_NFT_ID;
    }

    public void setMINE_NFT_ID(String value) {
        this.MINE_NFT_ID = value;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }

    public void setNICKNAME(String value) {
        this.NICKNAME = value;
    }

    public String getBLOCK_CHAIN_ADDRESS() {
        return BLOCK_CHAIN_ADDRESS;
    }

    public void setBLOCK_CHAIN_ADDRESS(String value) {
        this.BLOCK_CHAIN_ADDRESS = value;
    }

    public String getHEAD_PORTRAIT() {
        return HEAD_PORTRAIT;
    }

    public void setHEAD_PORTRAIT(String value) {
        this.HEAD_PORTRAIT = value;
    }

    public String getRECEIVE_NICKNAME() {
        return RECEIVE_NICKNAME;
    }

    public void setRECEIVE_NICKNAME(String value) {
        this.RECEIVE_NICKNAME = value;
    }

    public String getRECEIVE_BLOCK_CHAIN_ADDRESS() {
        return RECEIVE_BLOCK_CHAIN_ADDRESS;
    }

    public void setRECEIVE_BLOCK_CHAIN_ADDRESS(String value) {
        this.RECEIVE_BLOCK_CHAIN_ADDRESS = value;
    }

    public String getRECEIVE_HEAD_PORTRAIT() {
        return RECEIVE_HEAD_PORTRAIT;
    }

    public void setRECEIVE_HEAD_PORTRAIT(String value) {
        this.RECEIVE_HEAD_PORTRAIT = value;
    }

    public String getNFT_NAME() {
        return NFT_NAME;
    }

    public void setNFT_NAME(String value) {
        this.NFT_NAME = value;
    }

    public String getNFT_URL() {
        return NFT_URL;
    }

    public void setNFT_URL(String value) {
        this.NFT_URL = value;
    }

    public String getSERIAL_NUMBER() {
        return SERIAL_NUMBER;
    }

    public void setSERIAL_NUMBER(String value) {
        this.SERIAL_NUMBER = value;
    }

    public String getNFT_TYPE() {
        return NFT_TYPE;
    }

    public void setNFT_TYPE(String value) {
        this.NFT_TYPE = value;
    }

    public String getNFT_HASH() {
        return NFT_HASH;
    }

    public void setNFT_HASH(String value) {
        this.NFT_HASH = value;
    }
}
