/*
 * Stand-in for the iFlytek speech SDK (com.iflytek.cloud), a cloud recognizer that no registry
 * here serves: only the members the app calls. See SpeechRecognizer for where its input comes
 * from.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {
    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
