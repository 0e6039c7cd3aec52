/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask): payment is not rebuilt here, so
 * every order answers unpaid (resultStatus 4000, the payment failed) and nothing is charged.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("memo", "payment is not available");
        result.put("result", "");
        return result;
    }
}
