/*
 * Carries one item's sale data, counts, times, display strings and a list of description blocks,
 * with getters and setters that only store and return values. The nested DescribeEntity implements
 * MultiItemEntity from BaseRecyclerViewAdapterHelper, so a multi-type list adapter can ask each
 * description block for getItemType and choose its row layout from the text of its type field. Int
 * fields read 0 until set, and String and list fields read null. The DESCRIBES list is stored and
 * returned by reference, so changes made through the returned list show up in this object.
 */
package com.velvatra.metacollection.android.service.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class NumberNFTEntity {

    private int AMOUNT;
    /**
     * Kept as a bare int code; nothing here maps it to a meaning, so any interpretation lives in
     * the caller.
     */
    private int SELL_STATE;
    private String ID;
    /**
     * An int with no unit or scale applied in this class; display code must do any conversion
     * itself.
     */
    private int NFT_PRICE;
    private String NFT_SRC_ID;
    private String CONTRACT_ADDRESS;
    private int LIMIT_SELL_COUNT;
    /**
     * Stored independently of LIMIT_SELL_COUNT; nothing here keeps it at or below that limit.
     */
    private int REMAINING_COUNT;
    private String CREATETIME;
    private String UPDATETIME;
    /**
     * Sale start and stop times are kept as raw text, so any comparison against the current time
     * requires the caller to parse them first.
     */
    private String SELL_TIME;
    private String STOP_SELL_TIME;
    private String IS_SHOW;
    private String NFT_NAME;
    private String NFT_URL;
    private String NFT_TYPE;
    private String NFT_CLASS_ID;
    private String ISSUER_HEAD_PORTRAIT;
    private String ISSUER_NICKNAME;
    private String BRAND_PARTY_HEAD_PORTRAIT;
    private String BRAND_PARTY_NICKNAME;
    /**
     * Null when never set, so iteration needs a null check; an empty list and a null list are
     * distinct states here.
     */
    private List<DescribeEntity> DESCRIBES;

    public int getAMOUNT() {
        return AMOUNT;
    }

    public void setAMOUNT(int AMOUNT) {
        this.AMOUNT = AMOUNT;
    }

    public int getSELL_STATE() {
        return SELL_STATE;
    }

    public void setSELL_STATE(int SELL_STATE) {
        this.SELL_STATE = SELL_STATE;
    }

    public String getID() {
        return ID;
    }

    public int getNFT_PRICE() {
        return NFT_PRICE;
    }

    public void setNFT_PRICE(int NFT_PRICE) {
        this.NFT_PRICE = NFT_PRICE;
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

    public String getSELL_TIME() {
        return SELL_TIME;
    }

    public void setSELL_TIME(String SELL_TIME) {
        this.SELL_TIME = SELL_TIME;
    }

    public String getSTOP_SELL_TIME() {
        return STOP_SELL_TIME;
    }

    public void setSTOP_SELL_TIME(String STOP_SELL_TIME) {
        this.STOP_SELL_TIME = STOP_SELL_TIME;
    }

    public String getIS_SHOW() {
        return IS_SHOW;
    }

    public void setIS_SHOW(String IS_SHOW) {
        this.IS_SHOW = IS_SHOW;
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

    public List<DescribeEntity> getDESCRIBES() {
        return DESCRIBES;
    }

    public void setDESCRIBES(List<DescribeEntity> DESCRIBES) {
        this.DESCRIBES = DESCRIBES;
    }

    /**
     * Non-static inner class, so constructing one directly needs an enclosing NumberNFTEntity
     * instance.
     */
    public class DescribeEntity implements MultiItemEntity {

        private String type;
        private String content;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        // 1 = text description, 2 = image description; unknown types fall back to text
        @Override
        public int getItemType() {
            // The literal sits on the left of equals, so a null type does not throw and reaches
            // the final else, giving 1; matching is case-sensitive, so "Image" also gives 1 and
            // only the exact string "image" gives 2.
            if ("characters".equals(type)){
                return 1;
            }else if ("image".equals(type)){
                return 2;
            }else {
                return 1;
            }
        }
    }
}
