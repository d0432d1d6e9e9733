/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud recognizer that no registry
 * here serves: only the members the app calls. See SpeechRecognizer for where its input comes
 * from.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? description + ".(错误码:" + code + ")" : description;
    }
}
