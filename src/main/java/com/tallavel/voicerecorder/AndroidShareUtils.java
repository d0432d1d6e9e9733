package com.tallavel.voicerecorder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Feedback email and the app's store page.
 */
public class AndroidShareUtils {

    /**
     * Opens an email to the recipients and CC in Contans, with its subject and body.
     */
    public static void feedBack(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, Contans.strEmailReciver);
        intent.putExtra(Intent.EXTRA_CC, Contans.strEmailCC);
        intent.putExtra(Intent.EXTRA_SUBJECT, Contans.strEmailSubject);
        intent.putExtra(Intent.EXTRA_TEXT, Contans.strEmailBody);
        context.startActivity(Intent.createChooser(intent, Contans.strEmailSubject));
    }

    /**
     * Opens the store page of this app.
     */
    public static void goToMarket(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Contans.PACKEAGE_NAME));
        context.startActivity(intent);
    }
}
