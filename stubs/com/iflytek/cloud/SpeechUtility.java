/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud recognizer that no registry
 * here serves: only the members the app calls. See SpeechRecognizer for where its input comes
 * from.
 */
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    final String appid;

    private SpeechUtility(String appid) {
        this.appid = appid;
    }

    /** params is "key=value" pairs joined by commas; the recognizer refuses to work without appid. */
    public static SpeechUtility createUtility(Context context, String params) {
        String appid = null;
        for (String param : params.split(",")) {
            if (param.trim().startsWith("appid=")) {
                appid = param.trim().substring("appid=".length());
            }
        }
        utility = new SpeechUtility(appid);
        return utility;
    }

    static boolean hasAppid() {
        return utility != null && utility.appid != null && utility.appid.length() > 0;
    }
}
