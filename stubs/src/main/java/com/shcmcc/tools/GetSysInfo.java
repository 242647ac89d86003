package com.shcmcc.tools;

import android.content.Context;

/**
 * Stands in for the operator box's system info tool (com.shcmcc.tools.GetSysInfo), which reads the
 * box's EPG (operator TV service) account. This box has no EPG account provisioned, so both answers
 * are empty, and callers fall back to their own device ids.
 */
public class GetSysInfo {

    public static GetSysInfo getInstance(String providerCode, String key, Context context) {
        return new GetSysInfo();
    }

    public String getEpgUserId() {
        return "";
    }

    public String getEpgAccountIdentity() {
        return "";
    }
}
