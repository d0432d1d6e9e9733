/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud recognizer that no registry
 * here serves: only the members the app calls. See SpeechRecognizer for where its input comes
 * from.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;

import com.iflytek.cloud.InitListener;

/** The SDK's listening dialog; the app builds it but never shows it. */
public class RecognizerDialog extends Dialog {
    public RecognizerDialog(Context context, InitListener listener) {
        super(context);
        listener.onInit(0);
    }
}
