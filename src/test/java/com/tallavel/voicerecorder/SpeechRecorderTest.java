/*
 * Drives the recording screen SAudioRecorderActivity under Robolectric, with the speech recognizer
 * reading its input from files. say writes a WAV file and a matching .txt file in a temporary
 * folder and points the recognizer's input property at the WAV. recordSegment taps record, waits
 * for the timer to leave zero, then taps again to pause. save taps play and returns the intent for
 * BaocunActivity, whose extras carry the joined audio file, the time, the date and the recognized
 * text. The input has to be set before record is tapped, because the recognizer reads it when
 * listening starts.
 */
package com.tallavel.voicerecorder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.ListPreference;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SpeechRecorderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ActivityController<SAudioRecorderActivity> controller;
    private SAudioRecorderActivity activity;
    /**
     * Counts calls to say, so the inputs are named 1.wav and 1.txt, then 2.wav and 2.txt, and so
     * on.
     */
    private int said;

    @Before
    public void setUp() {
        // Both permissions are granted up front, so setup asks for nothing. The permission test
        // denies them instead.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(SAudioRecorderActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        // A system property outlives the test. Clearing it keeps the next test from hearing this
        // test's input.
        System.clearProperty(SpeechRecognizer.INPUT_PROPERTY);
    }

    /** What the microphone hears next: 100 ms of audio in which the text is said. */
    private byte[] say(String text, int seed) throws Exception {
        // At 16 kHz, 1600 samples are 100 ms of audio, which is 3200 bytes.
        byte[] audio = Wav.samples(1600, seed);
        // The recognizer looks for the spoken text in a file beside the WAV with the same base
        // name and ".txt".
        File wav = Wav.write(new File(tmp.getRoot(), ++said + ".wav"), audio);
        Files.write(new File(tmp.getRoot(), said + ".txt").toPath(), text.getBytes("UTF-8"));
        System.setProperty(SpeechRecognizer.INPUT_PROPERTY, wav.getPath());
        return audio;
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // idleFor(100 ms) runs main-thread work that falls due within 100 ms of simulated time.
        // The recognizer's onBeginOfSpeech and onResult therefore run, but its end-of-speech
        // callback, due at 100 + 1000 ms, does not.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Records one segment: record, wait for the timer's first second, pause. */
    private void recordSegment() throws InterruptedException {
        tap(R.id.record);
        // The timer only changes after real time passes. The loop sleeps and then runs posted
        // main-thread work until the timer leaves 00:00:00.
        while (timer().equals("00:00:00")) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        tap(R.id.record);
    }

    private String timer() {
        return ((TextView) activity.findViewById(R.id.timer)).getText().toString();
    }

    private Intent save() {
        // The play button is what saves the recording and opens BaocunActivity.
        tap(R.id.play);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaocunActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void savesBothSegmentsAndThenOnlyTheNextRecording() throws Exception {
        byte[] first = say("你好，", 3);
        recordSegment();
        byte[] second = say("今天天气很好，", 5);
        recordSegment();
        File msc = new File(Environment.getExternalStorageDirectory(), "msc");
        // Each segment's audio is written to msc under a zero-based index. The recognizer writes
        // the whole WAV, so Wav.data also checks the header sizes.
        assertArrayEquals(first, Wav.data(new File(msc, "0.wav")));
        assertArrayEquals(second, Wav.data(new File(msc, "1.wav")));

        Intent saved = save();
        // The saved file holds the samples of both segments in order, with header sizes that match
        // their combined length.
        assertArrayEquals(Wav.concat(first, second), Wav.data(new File(saved.getStringExtra("filePathStr"))));
        assertEquals(timer(), saved.getStringExtra("palytime"));
        assertEquals(new SimpleDateFormat("yyyy/MM/dd").format(new Date()), saved.getStringExtra("date"));
        // The segment texts are joined, and the final comma becomes a full stop: "你好，" and
        // "今天天气很好，" give "你好，今天天气很好。".
        assertEquals("你好，今天天气很好。", saved.getStringExtra("wenzi"));

        // BaocunActivity covers this screen; the user comes back and records again.
        controller.pause().resume();
        byte[] third = say("再见，", 7);
        recordSegment();
        saved = save();
        // Only the third segment is saved, so the earlier segments must be cleared once they have
        // been saved.
        assertArrayEquals(third, Wav.data(new File(saved.getStringExtra("filePathStr"))));
        assertEquals("再见。", saved.getStringExtra("wenzi"));
    }

    private int recordIcon() {
        // getCreatedFromResId tells which drawable resource the record button currently shows.
        return shadowOf(((ImageButton) activity.findViewById(R.id.record)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void restartDiscardsTheRecordingSoFar() throws Exception {
        say("你好，", 3);
        recordSegment();
        tap(R.id.restart);
        assertEquals("00:00:00", timer());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.restart).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play).getVisibility());
        // The record button goes back to bofang, not the tingzhi icon it shows while recording.
        assertEquals(R.drawable.bofang, recordIcon());

        byte[] again = say("再见。", 5);
        recordSegment();
        Intent saved = save();
        assertArrayEquals(again, Wav.data(new File(saved.getStringExtra("filePathStr"))));
        // Text that already ends in a full stop is kept as it is.
        assertEquals("再见。", saved.getStringExtra("wenzi"));
    }

    @Test
    public void leavingWhileRecordingStopsItSoTheNextTapRecords() throws Exception {
        say("你好，", 3);
        tap(R.id.record);
        // Pausing the activity must stop the recording. If it did not, the next tap would pause
        // the recording instead of starting one, and the button would show bofang.
        controller.pause().resume();
        tap(R.id.record);
        assertEquals(R.drawable.tingzhi, recordIcon());
    }

    @Test
    public void pausingBeforeTheSessionsResultAddsNoText() throws Exception {
        say("你好，", 3);
        recordSegment();
        // The second session hears empty text.
        say("", 5);
        // record and pause again within the tap delay, before the new session answers
        activity.findViewById(R.id.record).performClick();
        tap(R.id.record);
        // Nothing from the paused session may be added, not even stray punctuation.
        assertEquals("你好。", save().getStringExtra("wenzi"));
    }

    /** Answers the app's pending permission request as Android does when the user denies both. */
    private boolean denyWhenAsked(String[] both) {
        // Robolectric records a permission request as a started activity. Null means the app did
        // not ask.
        Intent asked = shadowOf(activity).getNextStartedActivity();
        if (asked == null) {
            return false;
        }
        // The result carries the permission names and their results in the extras Android's
        // permission request screen returns.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", both)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS",
                        new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        return true;
    }

    @Test
    public void deniedPermissionsAreAskedAgainUntilDeniedForGood() {
        String[] both = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(both);
        // A new activity is needed, because the one from setUp started with both permissions
        // granted.
        activity = Robolectric.buildActivity(SAudioRecorderActivity.class).setup().get();
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(both[0], true);
        // The first call answers the request made at startup. With the rationale flag set, the app
        // asks again, which is what the next call finds.
        assertTrue(denyWhenAsked(both));
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(both[0], false);
        assertTrue(denyWhenAsked(both));
        // Once the rationale flag is cleared, a second denial counts as final and no further
        // request follows.
        assertFalse(denyWhenAsked(both));
    }

    @Test
    public void endOfSpeechPauses() throws Exception {
        say("你好，", 3);
        tap(R.id.record);
        // The play button stays hidden while recording.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play).getVisibility());
        // 100 ms of audio, then the default 1000 ms of silence
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals("录音声音太小,已结束录音", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedAppPausesWithTip() throws Exception {
        SpeechUtility.createUtility(activity, "");
        say("你好，", 3);
        tap(R.id.record);
        // startListening reports a failure only through onError, posted on the main thread. The
        // tap's idle delivers it, and the screen must pause, show play and display the showTip
        // toast.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertEquals(activity.getString(R.string.showTip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageSettingReachesTheRecognizerAndAboutOpensMine() throws Exception {
        // The shezhi button opens SettingActivity. That screen is built from the started intent.
        tap(R.id.shezhi);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        // Item 0 opens the language list, and choice 2 selects "en_us".
        shadowOf(setting.getListView()).performItemClick(0);
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(languages).clickOnItem(2);
        // The choice closes the dialog through a runnable posted on its window, which Robolectric
        // leaves unrun: close it as that runnable does.
        languages.dismiss();
        shadowOf(getMainLooper()).idle();
        assertEquals("en_us", ((ListPreference) setting.findPreference("iat_language_preference")).getValue());

        say("hello there", 3);
        tap(R.id.record);
        // The chosen language reaches the recognizer when listening starts. Accent is null,
        // meaning no accent was set since the parameters were last cleared.
        assertEquals("en_us", SpeechRecognizer.getRecognizer().getParameter("language"));
        assertNull(SpeechRecognizer.getRecognizer().getParameter("accent"));

        // Item 4 of the settings list opens MineActivity.
        shadowOf(setting.getListView()).performItemClick(4);
        assertEquals(MineActivity.class.getName(),
                shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
    }

    private Dialog openFeedback() {
        // The hua button opens the feedback dialog, shown as the latest dialog.
        tap(R.id.hua);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void feedbackDialogMailsOpensStoreAndCloses() {
        openFeedback().findViewById(R.id.comment_feedback).performClick();
        // The mail also goes through a chooser, and its fields must come from the Contans values.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertArrayEquals(Contans.strEmailReciver, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertArrayEquals(Contans.strEmailCC, mail.getStringArrayExtra(Intent.EXTRA_CC));
        assertEquals(Contans.strEmailSubject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(Contans.strEmailBody, mail.getStringExtra(Intent.EXTRA_TEXT));

        openFeedback().findViewById(R.id.comment_go_comment).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        // The store button opens the app's own market page.
        assertEquals("market://details?id=com.tallavel.voicerecorder", store.getDataString());

        Dialog dialog = openFeedback();
        dialog.findViewById(R.id.comment_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void commentDialogShowsOnTheFourthToSixthCallUntilDontShowAgain() {
        // Across seven creations, the dialog shows only on calls 4 to 6. Calls 1 to 3 and call 7
        // leave it hidden.
        for (int call = 1; call <= 7; call++) {
            CommentDialog dialog = new CommentDialog.Builder(activity).create();
            dialog.show();
            assertEquals(call >= 4 && call <= 6, dialog.isShowing());
            dialog.dismiss();
        }
        // Setting startNum to 3 makes the next dialog count as call 4, so it shows. Its no-hint
        // button then keeps every later dialog hidden, including the one checked below.
        activity.getSharedPreferences("commentDialog", Context.MODE_PRIVATE).edit().putInt("startNum", 3).commit();
        CommentDialog dialog = new CommentDialog.Builder(activity).create();
        dialog.show();
        dialog.findViewById(R.id.comment_no_hint).performClick();
        dialog = new CommentDialog.Builder(activity).create();
        dialog.show();
        assertFalse(dialog.isShowing());
    }
}
