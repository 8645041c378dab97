/*
 * Holds the package config fetched at init and kept by YLManager, which swaps a null for a fresh
 * instance. There are only getters, so the values are whatever filled the fields. The int flags
 * default to 0, and both nested objects start non-null.
 */
package com.hnyl.core.model;

/**
 * 包配置（初始化时从服务端获取）
 */
public class PackageDetailBean {
    private int authtype;
    private int event_notice_status;
    private int show_logout;
    private int dy_turnend_pkg;
    // 默认空对象，缺字段时调用方不会空指针
    private AfterNotice after_notice = new AfterNotice();
    private PopupConfig popup_config = new PopupConfig();

    public int getAuthtype() {
        return authtype;
    }

    public int getEvent_notice_status() {
        return event_notice_status;
    }

    public int getShow_logout() {
        return show_logout;
    }

    public int getDy_turnend_pkg() {
        return dy_turnend_pkg;
    }

    public AfterNotice getAfter_notice() {
        return after_notice;
    }

    public PopupConfig getPopup_config() {
        return popup_config;
    }

    /**
     * 登录后公告
     */
    public static class AfterNotice {
        /**
         * This is 0 unless filled, and it is the same for a default AfterNotice.
         */
        private int state;
        private String title;
        private String content;

        public int getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * 登录后弹窗
     */
    public static class PopupConfig {
        /**
         * This may still be null even though PopupConfig itself is created by default.
         */
        private String after_login;

        public String getAfter_login() {
            return after_login;
        }
    }
}
