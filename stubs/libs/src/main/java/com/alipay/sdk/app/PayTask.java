/*
 * Plain stand-in for Alipay's PayTask (com.alipay.sdk.app), which the package registries here do
 * not serve. No payment can be made here (billing): payV2 always answers unpaid, resultStatus
 * "6001", and nothing (setting, date or flag) makes it answer "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Answers at once, unpaid: resultStatus "6001", an empty result and a memo saying why. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // Ignores orderInfo, which Alipay's PayTask uses to pay.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "此处无法使用支付宝付款，未支付");
        return result;
    }
}
