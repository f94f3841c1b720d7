/*
 * Plain stand-in for Alipay's AuthTask (com.alipay.sdk.app), the SDK's account authorisation, which
 * the package registries here do not serve. Authorising needs the Alipay app and Alipay's sign-in
 * service, neither of which can be had here, so authV2 never authorises: it answers resultStatus
 * "6001" (not authorised) with no auth_code, and nothing makes it answer "9000".
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    public AuthTask(Activity activity) {
    }

    /** Answers at once, not authorised: resultStatus "6001", an empty result and a memo saying why. */
    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        // Ignores authInfo, which Alipay's AuthTask uses to authorise.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "此处无法使用支付宝授权，未授权");
        return result;
    }
}
