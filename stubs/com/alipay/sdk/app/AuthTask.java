// Stand-in for the Alipay SDK's AuthTask (com.alipay.sdk, not served). No authorisation is given:
// authV2 answers "6001" with no result code unless a test's own call to answerWith gave another result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static volatile Map<String, String> answer;

    public AuthTask(Activity activity) {
    }

    /** Tests only: the result map the next authorisations answer with; null goes back to refused. */
    public static void answerWith(Map<String, String> result) {
        answer = result;
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> given = answer;
        if (given != null) {
            return new HashMap<>(given);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "not authorised");
        return result;
    }
}
