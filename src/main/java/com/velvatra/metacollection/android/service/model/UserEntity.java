/*
 * Holds one user's profile and session values, with a getter and setter for each field and no
 * logic of its own. Every field is a String except ROLE, so the String fields default to null
 * while ROLE defaults to 0 when no value is set. Nothing here validates or converts values.
 */
package com.velvatra.metacollection.android.service.model;

/**
 * 功能简述: 个人信息:[UserEntity]
 **/
public class UserEntity {


    private String USERID;
    private String PHONE;
    /**
     * PUBLIC_KEY is kept as plain text exactly as set; this class does not parse or check it.
     */
    private String PUBLIC_KEY;
    private String REAL_NAME_AUTHENTICATION;
    private String NICKNAME;
    private String BLOCK_CHAIN_ADDRESS;
    private String HEAD_PORTRAIT;
    private String REGISTERED_TIME;
    private String SIGNATURE;
    private String INVITE_CODE;
    /**
     * IS_SETTING_OPERATING_PASSWORD is a String flag, so callers compare its text rather than test
     * a boolean, and they must allow for null.
     */
    private String IS_SETTING_OPERATING_PASSWORD;
    /**
     * ROLE is a primitive int, so an object whose role was never set reads 0 and cannot be told
     * apart from one that was set to 0.
     */
    private int ROLE;
    /**
     * TOKEN is held as a plain String on this object, so any code holding a UserEntity can read it
     * through getTOKEN.
     */
    private String TOKEN;

    public String getIS_SETTING_OPERATING_PASSWORD() {
        return IS_SETTING_OPERATING_PASSWORD;
    }

    public void setIS_SETTING_OPERATING_PASSWORD(String IS_SETTING_OPERATING_PASSWORD) {
        this.IS_SETTING_OPERATING_PASSWORD = IS_SETTING_OPERATING_PASSWORD;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    public String getREAL_NAME_AUTHENTICATION() {
        return REAL_NAME_AUTHENTICATION;
    }

    public void setREAL_NAME_AUTHENTICATION(String REAL_NAME_AUTHENTICATION) {
        this.REAL_NAME_AUTHENTICATION = REAL_NAME_AUTHENTICATION;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }

    public void setNICKNAME(String NICKNAME) {
        this.NICKNAME = NICKNAME;
    }

    public String getBLOCK_CHAIN_ADDRESS() {
        return BLOCK_CHAIN_ADDRESS;
    }

    public void setBLOCK_CHAIN_ADDRESS(String BLOCK_CHAIN_ADDRESS) {
        this.BLOCK_CHAIN_ADDRESS = BLOCK_CHAIN_ADDRESS;
    }

    public String getHEAD_PORTRAIT() {
        return HEAD_PORTRAIT;
    }

    public void setHEAD_PORTRAIT(String HEAD_PORTRAIT) {
        this.HEAD_PORTRAIT = HEAD_PORTRAIT;
    }

    public String getREGISTERED_TIME() {
        return REGISTERED_TIME;
    }

    public void setREGISTERED_TIME(String REGISTERED_TIME) {
        this.REGISTERED_TIME = REGISTERED_TIME;
    }

    public String getSIGNATURE() {
        return SIGNATURE;
    }

    public void setSIGNATURE(String SIGNATURE) {
        this.SIGNATURE = SIGNATURE;
    }

    public String getINVITE_CODE() {
        return INVITE_CODE;
    }

    public void setINVITE_CODE(String INVITE_CODE) {
        this.INVITE_CODE = INVITE_CODE;
    }

    public int getROLE() {
        return ROLE;
    }

    public void setROLE(int ROLE) {
        this.ROLE = ROLE;
    }

    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String TOKEN) {
        this.TOKEN = TOKEN;
    }

    public String getPUBLIC_KEY() {
        return PUBLIC_KEY;
    }

    public void setPUBLIC_KEY(String PUBLIC_KEY) {
        this.PUBLIC_KEY = PUBLIC_KEY;
    }
}
