package com.garritix.brother.brotheraides.network;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request: its url, its parameters, and the fields every request carries (uid and token of
 * the logged-in user, the app's version, package and name).
 */
public class RequestEntity {
    private String uid;
    private String token;
    private String version;
    private String packageName;
    private String appName;
    private String url;
    private Map<String, String> params;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setPackage(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /** The form fields sent: the common fields first, then the params (which may replace them). */
    public Map<String, String> getFields() {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("uid", uid);
        fields.put("token", token);
        fields.put("version", version);
        fields.put("package", packageName);
        fields.put("app_name", appName);
        if (params != null) {
            fields.putAll(params);
        }
        return fields;
    }
}
