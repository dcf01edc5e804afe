package com.garritix.brother.brotheraides.ui.pay;

import java.util.Map;

/**
 * The answer of an Alipay payment (PayTask.payV2): its resultStatus ("9000" paid), the result
 * string to verify and the memo.
 */
public class PayResult2 {

    private String resultStatus;
    private String result;
    private String memo;

    public PayResult2(Map<String, String> rawResult) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

}
