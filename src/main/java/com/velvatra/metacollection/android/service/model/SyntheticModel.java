/*
 * Holds one record of text fields plus a list of SyntheticMaterialsEntity items, with a plain
 * getter and setter for each field and no other logic. Every field starts as null and stays null
 * until its setter runs. No setter checks, trims or converts its argument, and counts and times
 * stay as text, so callers that read them must do any parsing or validation.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class SyntheticModel {


        /**
         * ID and NFT_ID are separate values, and nothing here links or compares them, so a caller
         * matching records must choose the right one.
         */
        private String ID;
        private String NFT_ID;
        private String SYNTHETIC_TITLE;
        /**
         * LIMIT_SELL_COUNT and REMAINING_COUNT are strings, so parse them before comparing: as
         * text "10" sorts before "9", while Integer.parseInt gives 10 > 9. Parsing a null or
         * non-numeric value throws.
         */
        private String LIMIT_SELL_COUNT;
        private String REMAINING_COUNT;
        /**
         * CREATETIME and UPDATETIME keep whatever text was set; this class enforces no format and
         * does not check that one comes after the other.
         */
        private String CREATETIME;
        private String UPDATETIME;
        private String SYNTHETIC_DESC;
        private String SYNTHETIC_EQUITY;
        private String NFT_NAME;
        private String NFT_URL;
        private String NFT_TYPE;
        private String NFT_CLASS_ID;
        /**
         * The head-portrait and nickname fields come in two pairs, ISSUER_ and BRAND_PARTY_, each
         * set on its own, so one pair can be filled while the other stays null.
         */
        private String ISSUER_HEAD_PORTRAIT;
        private String ISSUER_NICKNAME;
        private String BRAND_PARTY_HEAD_PORTRAIT;
        private String BRAND_PARTY_NICKNAME;
        /**
         * MATERIALS is null, not empty, until setMATERIALS runs, so callers must check for null
         * before iterating.
         */
        private List<SyntheticMaterialsEntity> MATERIALS;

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

        public String getLIMIT_SELL_COUNT() {
            return LIMIT_SELL_COUNT;
        }

        public void setLIMIT_SELL_COUNT(String LIMIT_SELL_COUNT) {
            this.LIMIT_SELL_COUNT = LIMIT_SELL_COUNT;
        }

        public String getREMAINING_COUNT() {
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

        /**
         * Returns the stored list itself rather than a copy, so adding or removing items through
         * it changes this model.
         */
        public List<SyntheticMaterialsEntity> getMATERIALS() {
            return MATERIALS;
        }

        /**
         * Stores the caller's list reference as it is, so later changes to that list show up here;
         * passing null clears it.
         */
        public void setMATERIALS(List<SyntheticMaterialsEntity> MATERIALS) {
            this.MATERIALS = MATERIALS;
        }

}
