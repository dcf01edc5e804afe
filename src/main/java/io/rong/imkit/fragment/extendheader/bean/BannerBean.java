/*
 * Holds five public string fields for one banner entry. Each getter returns its field, or an empty
 * string when the field is null, so results need no null check. Reading the public fields directly
 * can still give null.
 */
package io.rong.imkit.fragment.extendheader.bean;

public class BannerBean {
    public String title;
    public String xid;
    public String banner;
    public String url;
    public String type;

    /**
     * 标题，为 null 时返回空字符串
     */
    public String getTitle() {
        if (title == null) {
            return "";
        }
        return title;
    }

    /**
     * banner，为 null 时返回空字符串
     */
    public String getBanner() {
        if (banner == null) {
            return "";
        }
        return banner;
    }

    /**
     * url，为 null 时返回空字符串
     */
    public String getUrl() {
        if (url == null) {
            return "";
        }
        return url;
    }

    /**
     * type，为 null 时返回空字符串
     */
    public String getType() {
        if (type == null) {
            return "";
        }
        return type;
    }

    /**
     * xid，为 null 时返回空字符串
     */
    public String getXid() {
        if (xid == null) {
            return "";
        }
        return xid;
    }
}
