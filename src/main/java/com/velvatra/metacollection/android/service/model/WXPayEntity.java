/*
 * Holds WeChat Pay order values as strings, with one getter and setter for each field and no
 * logic. Every field is null until its setter runs, and no value is checked or converted.
 */
package com.velvatra.metacollection.android.service.model;

/**
 * 功能简述: 微信支付下单:[WXPayEntity]
 **/
public class WXPayEntity {


    /**
     * RETURNCODE with RETURNMSG and RESULTCODE are separate fields that this class never combines,
     * so a caller judging success must read each one it needs.
     */
    private String RETURNCODE;
    private String RETURNMSG;
    private String MCHID;
    private String PARTNERID;
    private String APPID;
    private String CODEURL;
    private String NONCESTR;
    private String PREPAYID;
    private String RESULTCODE;
    /**
     * TIMESTAMP is text, not a number, so it is passed on exactly as set; turning it into a long
     * needs Long.parseLong, which throws on null or non-digit input.
     */
    private String TIMESTAMP;
    /**
     * PACKAGE is an ordinary field name here, because upper case does not clash with the Java
     * keyword package.
     */
    private String PACKAGE;

    private String TRADETYPE;
    /**
     * SIGN is stored as given; nothing here computes it or checks it against the other fields.
     */
    private String SIGN;

    public String getTIMESTAMP() {
        return TIMESTAMP;
    }

    public void setTIMESTAMP(String TIMESTAMP) {
        this.TIMESTAMP = TIMESTAMP;
    }

    public String getPACKAGE() {
        return PACKAGE;
    }

    public void setPACKAGE(String PACKAGE) {
        this.PACKAGE = PACKAGE;
    }

    public String getPARTNERID() {
        return PARTNERID;
    }

    public void setPARTNERID(String PARTNERID) {
        this.PARTNERID = PARTNERID;
    }

    public String getAPPID() {
        return APPID;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }

    public String getCODEURL() {
        return CODEURL;
    }

    public void setCODEURL(String CODEURL) {
        this.CODEURL = CODEURL;
    }

    public String getMCHID() {
        return MCHID;
    }

    public void setMCHID(String MCHID) {
        this.MCHID = MCHID;
    }

    public String getNONCESTR() {
        return NONCESTR;
    }

    public void setNONCESTR(String NONCESTR) {
        this.NONCESTR = NONCESTR;
    }

    public String getPREPAYID() {
        return PREPAYID;
    }

    public void setPREPAYID(String PREPAYID) {
        this.PREPAYID = PREPAYID;
    }

    public String getRESULTCODE() {
        return RESULTCODE;
    }

    public void setRESULTCODE(String RESULTCODE) {
        this.RESULTCODE = RESULTCODE;
    }

    public String getRETURNCODE() {
        return RETURNCODE;
    }

    public void setRETURNCODE(String RETURNCODE) {
        this.RETURNCODE = RETURNCODE;
    }

    public String getRETURNMSG() {
        return RETURNMSG;
    }

    public void setRETURNMSG(String RETURNMSG) {
        this.RETURNMSG = RETURNMSG;
    }

    public String getSIGN() {
        return SIGN;
    }

    public void setSIGN(String SIGN) {
        this.SIGN = SIGN;
    }

    public String getTRADETYPE() {
        return TRADETYPE;
    }

    public void setTRADETYPE(String TRADETYPE) {
        this.TRADETYPE = TRADETYPE;
    }
}
