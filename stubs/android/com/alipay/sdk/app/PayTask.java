// Stand-in for the Alipay SDK's PayTask: that SDK is not served here. It is a billing service, so
// the stand-in never takes money and never reports a payment (resultStatus "9000"): every order
// is answered unpaid, as Alipay answers an order the user backed out of (resultStatus "6001").
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Answers the order as the real call answers a cancelled one: resultStatus, result, memo. */
    public synchronized Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "Alipay is not available in this build; order not paid");
        return result;
    }
}
