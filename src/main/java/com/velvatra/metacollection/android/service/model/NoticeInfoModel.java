/*
 * Holds two independent records side by side, a notice and a version record, each as its own inner
 * class reached through plain getters and setters. Neither class computes anything: every getter
 * returns exactly the last value set, or null for a String or object field that was never set and
 * 0 for the one int field. NoticeEntity and VersionEntity are inner classes rather than static
 * nested ones, so creating one directly needs an enclosing NoticeInfoModel instance. Setting one
 * part never touches the other.
 */
package com.velvatra.metacollection.android.service.model;

public class NoticeInfoModel {
    /**
     * Null until setNOTICE_INFO is called, so callers reading notice fields must check it first;
     * the same holds for VERSION_INFO.
     */
    private NoticeEntity NOTICE_INFO;
    private VersionEntity VERSION_INFO;

    public NoticeEntity getNOTICE_INFO() {
        return NOTICE_INFO;
    }

    public void setNOTICE_INFO(NoticeEntity NOTICE_INFO) {
        this.NOTICE_INFO = NOTICE_INFO;
    }

    public VersionEntity getVERSION_INFO() {
        return VERSION_INFO;
    }

    public void setVERSION_INFO(VersionEntity VERSION_INFO) {
        this.VERSION_INFO = VERSION_INFO;
    }

    /**
     * Non-static inner class: outside this class an instance is made with outerModel.new
     * NoticeEntity(), and each instance keeps a reference to its outer model.
     */
    public class NoticeEntity {
        private String ID;
        private String NOTICE_CONTENT;
        /**
         * The time is stored as text with no parsing here, so any ordering or formatting happens
         * in the caller.
         */
        private String CREATETIME;
        private String NOTICE_TITLE;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNOTICE_CONTENT() {
            return NOTICE_CONTENT;
        }

        public void setNOTICE_CONTENT(String NOTICE_CONTENT) {
            this.NOTICE_CONTENT = NOTICE_CONTENT;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public void setCREATETIME(String CREATETIME) {
            this.CREATETIME = CREATETIME;
        }

        public String getNOTICE_TITLE() {
            return NOTICE_TITLE;
        }

        public void setNOTICE_TITLE(String NOTICE_TITLE) {
            this.NOTICE_TITLE = NOTICE_TITLE;
        }
    }

    /**
     * Repeats the four NoticeEntity fields under the same names and adds four version fields, but
     * it does not extend NoticeEntity, so the two types are not interchangeable.
     */
    public class VersionEntity {
        private String ID;
        private String NOTICE_CONTENT;
        private String CREATETIME;
        private String NOTICE_TITLE;
        /**
         * Held as a String rather than a boolean, so callers decide by comparing text, and an
         * unset value is null.
         */
        private String IS_MANDATORY;
        private String VERSION_NAME;
        private String DOWNLOAD_LINK;
        /**
         * The only int field here; an unset value reads as 0, which cannot be told apart from an
         * explicit 0.
         */
        private int VERSION_CODE;

        public int getVERSION_CODE() {
            return VERSION_CODE;
        }

        public void setVERSION_CODE(int VERSION_CODE) {
            this.VERSION_CODE = VERSION_CODE;
        }

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNOTICE_CONTENT() {
            return NOTICE_CONTENT;
        }

        public void setNOTICE_CONTENT(String NOTICE_CONTENT) {
            this.NOTICE_CONTENT = NOTICE_CONTENT;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public void setCREATETIME(String CREATETIME) {
            this.CREATETIME = CREATETIME;
        }

        public String getNOTICE_TITLE() {
            return NOTICE_TITLE;
        }

        public void setNOTICE_TITLE(String NOTICE_TITLE) {
            this.NOTICE_TITLE = NOTICE_TITLE;
        }

        public String getIS_MANDATORY() {
            return IS_MANDATORY;
        }

        public void setIS_MANDATORY(String IS_MANDATORY) {
            this.IS_MANDATORY = IS_MANDATORY;
        }

        public String getVERSION_NAME() {
            return VERSION_NAME;
        }

        public void setVERSION_NAME(String VERSION_NAME) {
            this.VERSION_NAME = VERSION_NAME;
        }

        public String getDOWNLOAD_LINK() {
            return DOWNLOAD_LINK;
        }

        public void setDOWNLOAD_LINK(String DOWNLOAD_LINK) {
            this.DOWNLOAD_LINK = DOWNLOAD_LINK;
        }
    }
}
