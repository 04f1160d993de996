// Stand-in for com.alipay.sdk.app.PayTask (Alipay app-payment SDK), written from its caller
// RechargeFragment: only `new PayTask(activity)` and `payV2(orderInfo, showLoading)` are used.
// Billing stand-in: no money ever moves. It ALWAYS answers unpaid ("4000" 订单支付失败), except
// when test code sets the package-private field sResultStatus to "9000" by reflection; nothing
// in the main code sets it and there is no setter.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * payV2 answers the way the payment SDK does: a map with resultStatus, result and memo.
 */
public class PayTask {

    /** Test hook only (set by reflection): the resultStatus every payV2 answers. */
    static String sResultStatus = "4000";

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = sResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "9000".equals(status) ? "" : "订单支付失败");
        return result;
    }
}
