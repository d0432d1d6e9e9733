package com.tallavel.voicerecorder;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The recognizer's settings, kept in the preferences that SAudioRecorderActivity.setParam reads;
 * its last entry opens MineActivity.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getPreferenceManager().setSharedPreferencesName(SAudioRecorderActivity.PRIVATE_SETTING);
        addPreferencesFromResource(R.xml.iat_setting);
    }
}
