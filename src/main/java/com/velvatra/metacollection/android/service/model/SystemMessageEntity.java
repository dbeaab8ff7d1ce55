/*
 * Holds one message record as text fields plus an IMAGES list of strings, with a plain getter and
 * setter for each field and nothing else; every field is null until set.
 */
package com.velvatra.metacollection.android.service.model;

import java.util.List;

public class SystemMessageEntity {

        private String ID;
        private String CONTENT;
        /**
         * IS_READ is a String, not a boolean, so callers test it by comparing text, and a null
         * value (never set) needs its own handling.
         */
        private String IS_READ;
        private String READ_TIME;
        private String RECEIVE_USERID;
        private String CREATETIME;
        private String UPDATETIME;
        /**
         * IMAGES is null until setIMAGES runs, and both accessors pass the same list reference, so
         * a change made through the caller's reference or through the getter alters this entity.
         */
        private List<String> IMAGES;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getCONTENT() {
            return CONTENT;
        }

        public void setCONTENT(String CONTENT) {
            this.CONTENT = CONTENT;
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

        public String getRECEIVE_USERID() {
            return RECEIVE_USERID;
        }

        public void setRECEIVE_USERID(String RECEIVE_USERID) {
            this.RECEIVE_USERID = RECEIVE_USERID;
        }

        public String getREAD_TIME() {
            return READ_TIME;
        }

        public void setREAD_TIME(String READ_TIME) {
            this.READ_TIME = READ_TIME;
        }

        public String getIS_READ() {
            return IS_READ;
        }

        public void setIS_READ(String IS_READ) {
            this.IS_READ = IS_READ;
        }

        public List<String> getIMAGES() {
            return IMAGES;
        }

        public void setIMAGES(List<String> IMAGES) {
            this.IMAGES = IMAGES;
        }

}
