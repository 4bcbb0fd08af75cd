package com.caltanix.ali;

import java.util.Map;

/**
 * Alipay's pay result map: resultStatus (9000 paid, 8000 in process, 4000 failed, 6001
 * cancelled, ...) and result.
 */
public class PayResult {
    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
