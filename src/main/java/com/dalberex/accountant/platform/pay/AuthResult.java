/*
 * Takes resultStatus straight from the map, then parses the result text pair by pair, keeping only
 * the two codes.
 */
package com.dalberex.accountant.platform.pay;

import java.util.Map;

/**
 * Result map of an Alipay authorisation: resultStatus, and result_code / auth_code read from the
 * "key=value&key=value" result text. removeBrackets strips the quotes around those values.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // No result text leaves both codes null; resultStatus is still set.
        if (result == null) {
            return;
        }
        for (String pair : result.split("&")) {
            // Splits at the first = only, so a value may contain =; a pair with none is skipped.
            int eq = pair.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = pair.substring(0, eq);
            String value = pair.substring(eq + 1);
            // Strips one pair of surrounding quotes, so a value written as "ok" becomes ok, while
            // a lone quote stays because the length must be at least 2.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // A key that repeats keeps its last value.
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

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
