/*
 * Carries one user's profile: identity and contact strings, a chain address and key, a token,
 * action texts and three counters. Strings stay null until set, while the int counters start at
 * zero.
 */
package com.velvatra.metacollection.android.service.model;

public class MineInfoModel {
    private String USERID;
    private String PHONE;
    private String REAL_NAME_AUTHENTICATION;
    private String NICKNAME;
    /**
     * The chain address is an opaque string with no format check.
     */
    private String BLOCK_CHAIN_ADDRESS;
    private String HEAD_PORTRAIT;
    /**
     * Registration time is stored as text and never parsed here.
     */
    private String REGISTERED_TIME;
    private String SIGNATURE;
    private String INVITE_CODE;
    /**
     * Public key text is stored verbatim, and no decoding happens here.
     */
    private String PUBLIC_KEY;

    /**
     * A text flag, not a boolean, so callers compare strings and must treat null as unset.
     */
    private String IS_SHOW_ACTION;

    /**
     * getTOKEN returns it unchanged; this class neither masks nor validates it.
     */
    private String TOKEN;
    /**
     * A primitive int defaults to 0, so an absent value and a real zero look the same. The same
     * holds for MINE_NFT_COUNT and SYNTHETIC_COUNT.
     */
    private int UNREAD_SYSTEM_MESSAGE_COUNT;
    private String ACTION_TITLE;
    private String ACTION_DESC;
    private int MINE_NFT_COUNT;
    private int SYNTHETIC_COUNT;

    public String getUSERID() {
        return USERID;
    }

    public void setUSERID(String value) {
        this.USERID = value;
    }

    public String getPHONE() {
        return PHONE;
    }

    /**
     * Kept as a string, so leading zeros and a plus sign are kept.
     */
    public void setPHONE(String value) {
        this.PHONE = value;
    }

    public String getREAL_NAME_AUTHENTICATION() {
        return REAL_NAME_AUTHENTICATION;
    }

    public void setREAL_NAME_AUTHENTICATION(String value) {
        this.REAL_NAME_AUTHENTICATION = value;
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

    public String getREGISTERED_TIME() {
        return REGISTERED_TIME;
    }

    public void setREGISTERED_TIME(String value) {
        this.REGISTERED_TIME = value;
    }

    public String getSIGNATURE() {
        return SIGNATURE;
    }

    public void setSIGNATURE(String value) {
        this.SIGNATURE = value;
    }

    public String getINVITE_CODE() {
        return INVITE_CODE;
    }

    /**
     * Shares its name with fields in InviteUserEntity and GainActionInfoModel.
     */
    public void setINVITE_CODE(String value) {
        this.INVITE_CODE = value;
    }

    public String getPUBLIC_KEY() {
        return PUBLIC_KEY;
    }

    public void setPUBLIC_KEY(String value) {
        this.PUBLIC_KEY = value;
    }

    public String getTOKEN() {
        return TOKEN;
    }

    public void setTOKEN(String value) {
        this.TOKEN = value;
    }

    public int getUNREAD_SYSTEM_MESSAGE_COUNT() {
        return UNREAD_SYSTEM_MESSAGE_COUNT;
    }

    /**
     * Accepts any int, negatives included; nothing bounds the count.
     */
    public void setUNREAD_SYSTEM_MESSAGE_COUNT(int value) {
        this.UNREAD_SYSTEM_MESSAGE_COUNT = value;
    }

    public String getACTION_TITLE() {
        return ACTION_TITLE;
    }

    public void setACTION_TITLE(String value) {
        this.ACTION_TITLE = value;
    }

    public String getACTION_DESC() {
        return ACTION_DESC;
    }

    public void setACTION_DESC(String value) {
        this.ACTION_DESC = value;
    }

    public String getIS_SHOW_ACTION() {
        return IS_SHOW_ACTION;
    }

    public void setIS_SHOW_ACTION(String value) {
        this.IS_SHOW_ACTION = value;
    }

    public int getMINE_NFT_COUNT() {
        return MINE_NFT_COUNT;
    }

    public void setMINE_NFT_COUNT(int value) {
        this.MINE_NFT_COUNT = value;
    }

    public int getSYNTHETIC_COUNT() {
        return SYNTHETIC_COUNT;
    }

    public void setSYNTHETIC_COUNT(int value) {
        this.SYNTHETIC_COUNT = value;
    }
}
