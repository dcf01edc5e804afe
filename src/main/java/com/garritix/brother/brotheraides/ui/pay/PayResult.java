package com.garritix.brother.brotheraides.ui.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * The answer of an Alipay authorisation (AuthTask.authV2): its resultStatus and memo, and from its
 * "result" string (key=value pairs joined by "&") the result_code and auth_code. With
 * removeBrackets the quotes or braces around those values are taken off.
 */
public class PayResult {

    private String resultStatus;
    private String memo;
    private String resultCode;
    private String authCode;

    public PayResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        String result = rawResult.get("result");
        if (TextUtils.isEmpty(result)) return;
        for (String pair : result.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            if (removeBrackets && value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\"")
                    || value.startsWith("{") && value.endsWith("}"))) {
                value = value.substring(1, value.length() - 1);
            }
            if ("result_code".equals(key)) {
                resultCode = value;
            } else if ("auth_code".equals(key)) {
                authCode = value;
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
