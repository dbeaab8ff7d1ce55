/*
 * Describes one invited user: the invite code used, a phone, timestamps, whether something was
 * received and when, and the user's id, nickname, portrait and real-name flag, all as strings.
 */
package com.velvatra.metacollection.android.service.model;

public class InviteUserEntity {
    private String ID;
    /**
     * Matches the INVITE_CODE name in GainActionInfoModel and MineInfoModel, but this class does
     * not check it against either.
     */
    private String INVITE_CODE;
    /**
     * Kept as a string, so leading zeros and a plus sign survive.
     */
    private String PHONE;
    private String CREATETIME;
    private String UPDATETIME;
    /**
     * A flag held as text, not a boolean, so callers compare strings, and null means it was never
     * set.
     */
    private String IS_HAVE_RECEIVE;
    /**
     * Independent of IS_HAVE_RECEIVE; this class sets neither one from the other.
     */
    private String RECEIVE_TIME;
    private String USERID;
    private String NICKNAME;
    private String HEAD_PORTRAIT;
    /**
     * Another text flag that stays null when absent.
     */
    private String IS_REAL_NAME_AUTHENTICATION;

    /**
     * Accessors do no validation or trimming.
     */
    public String getID() {
        return ID;
    }

    public void setID(String value) {
        this.ID = value;
    }

    public String getINVITE_CODE() {
        return INVITE_CODE;
    }

    public void setINVITE_CODE(String value) {
        this.INVITE_CODE = value;
    }

    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String value) {
        this.PHONE = value;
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

    public String getIS_HAVE_RECEIVE() {
        return IS_HAVE_RECEIVE;
    }

    public void setIS_HAVE_RECEIVE(String value) {
        this.IS_HAVE_RECEIVE = value;
    }

    public String getRECEIVE_TIME() {
        return RECEIVE_TIME;
    }

    public void setRECEIVE_TIME(String value) {
        this.RECEIVE_TIME = value;
    }

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String value) {
        this.USERID = value;
    }

    public String getNICKNAME() {
        return NICKNAME;
    }

    public void setNICKNAME(String value) {
        this.NICKNAME = value;
    }

    public String getHEAD_PORTRAIT() {
        return HEAD_PORTRAIT;
    }

    public void setHEAD_PORTRAIT(String value) {
        this.HEAD_PORTRAIT = value;
    }

    public String getIS_REAL_NAME_AUTHENTICATION() {
        return IS_REAL_NAME_AUTHENTICATION;
    }

    public void setIS_REAL_NAME_AUTHENTICATION(String value) {
        this.IS_REAL_NAME_AUTHENTICATION = value;
    }
}
