package com.sms.app.entity;

import java.util.Map;

/**
 * Reads the map Alipay's PayTask.payV2 returns; "9000" as resultStatus means paid.
 */
public class PayResult {
    private String mResultStatus;
    private String mResult;

    public PayResult(Map<String, String> rawResult) {
        mResultStatus = rawResult.get("resultStatus");
        mResult = rawResult.get("result");
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getResult() {
        return mResult;
    }
}
