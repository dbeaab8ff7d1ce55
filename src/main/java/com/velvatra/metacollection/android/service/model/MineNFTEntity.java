/*
 * Describes one owned NFT: identifiers, serial number, state, hash, name, URL, type, class and
 * source ids, timestamps, a deal flag, and issuer and brand-party display data with a description.
 * It is Serializable, so instances can pass through Java serialization, and every field is a
 * String.
 */
package com.velvatra.metacollection.android.service.model;

import java.io.Serializable;

/**
 * With no serialVersionUID declared, the runtime derives one from the class shape. Adding,
 * removing or retyping a field therefore makes earlier serialized forms fail to read.
 */
public class MineNFTEntity implements Serializable {
    /**
     * Every field is a String, which is Serializable, so the whole object serializes without extra
     * handling.
     */
    private String ID;
    private String USERID;
    private String SERIAL_NUMBER;
    /**
     * The state is kept as text, and this class defines no allowed values.
     */
    private String NFT_STATE;
    /**
     * The hash is kept verbatim; its case and length are not checked.
     */
    private String NFT_HASH;
    private String NFT_NAME;
    private String NFT_URL;
    private String NFT_TYPE;
    /**
     * Class and source ids are separate strings, and neither is derived from ID.
     */
    private String NFT_CLASS_ID;
    private String NFT_SRC_ID;
    private String CREATETIME;
    private String UPDATETIME;
    /**
     * A text flag rather than a boolean, and null means it was never set.
     */
    private String NFT_IS_DEAL;

    /**
     * Display data for the issuer and brand party. Nothing here fills these fields from the
     * others.
     */
    private String ISSUER_HEAD_PORTRAIT;
    private String ISSUER_NICKNAME;
    private String BRAND_PARTY_HEAD_PORTRAIT;
    private String BRAND_PARTY_NICKNAME;
    private String DESCRIBES;

    public String getISSUER_HEAD_PORTRAIT() {
        return ISSUER_HEAD_PORTRAIT;
    }

    public void setISSUER_HEAD_PORTRAIT(String value) {
        this.ISSUER_HEAD_PORTRAIT = value;
    }

    public String getISSUER_NICKNAME() {
        return ISSUER_NICKNAME;
    }

    public void setISSUER_NICKNAME(String value) {
        this.ISSUER_NICKNAME = value;
    }

    public String getBRAND_PARTY_HEAD_PORTRAIT() {
        return BRAND_PARTY_HEAD_PORTRAIT;
    }

    public void setBRAND_PARTY_HEAD_PORTRAIT(String value) {
        this.BRAND_PARTY_HEAD_PORTRAIT = value;
    }

    public String getBRAND_PARTY_NICKNAME() {
        return BRAND_PARTY_NICKNAME;
    }

    public void setBRAND_PARTY_NICKNAME(String value) {
        this.BRAND_PARTY_NICKNAME = value;
    }

    public String getDESCRIBES() {
        return DESCRIBES;
    }

    public void setDESCRIBES(String value) {
        this.DESCRIBES = value;
    }

    /**
     * Getters return fields directly and setters overwrite without checks, so null or empty values
     * pass through.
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

    public String getSERIAL_NUMBER() {
        return SERIAL_NUMBER;
    }

    public void setSERIAL_NUMBER(String value) {
        this.SERIAL_NUMBER = value;
    }

    public String getNFT_STATE() {
        return NFT_STATE;
    }

    public void setNFT_STATE(String value) {
        this.NFT_STATE = value;
    }

    public String getNFT_HASH() {
        return NFT_HASH;
    }

    public void setNFT_HASH(String value) {
        this.NFT_HASH = value;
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

    public String getNFT_TYPE() {
        return NFT_TYPE;
    }

    public void setNFT_TYPE(String value) {
        this.NFT_TYPE = value;
    }

    public String getNFT_CLASS_ID() {
        return NFT_CLASS_ID;
    }

    public void setNFT_CLASS_ID(String value) {
        this.NFT_CLASS_ID = value;
    }

    public String getNFT_SRC_ID() {
        return NFT_SRC_ID;
    }

    public void setNFT_SRC_ID(String value) {
        this.NFT_SRC_ID = value;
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

    public String getNFT_IS_DEAL() {
        return NFT_IS_DEAL;
    }

    public void setNFT_IS_DEAL(String value) {
        this.NFT_IS_DEAL = value;
    }
}
