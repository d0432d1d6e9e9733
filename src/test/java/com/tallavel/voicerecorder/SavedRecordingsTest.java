/*
 * Tests the screens that save, list, rename, delete, share and play recordings, running them under
 * Robolectric against the app's database and the "msc" folder of external storage. Each recording
 * starts in baocun, which writes iat.wav and opens BaocunActivity with the extras the recorder
 * sends. list saves several recordings that way and then opens RecordListActivity, and row, delete
 * and edit act on single rows of that list. Assertions check both the .wav files on disk and the
 * User rows read back through userDao, so every save has to happen before the list is opened.
 */
package com.tallavel.voicerecorder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.anye.greendao.gen.DaoMaster;
import com.anye.greendao.gen.UserDao;
import com.tallavel.voicerecorder.dao.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedRecordingsTest {
    /**
     * Every recording lives in this folder. Tests compare the paths stored in rows with msc +
     * "/name.wav", so the app must build its paths the same way.
     */
    private File msc;
    private UserDao userDao;

    @Before
    public void setUp() {
        msc = new File(Environment.getExternalStorageDirectory(), "msc");
        // This DAO opens the database file "audio.db". The assertions only hold if the activities
        // write to that same file, and each test assumes it starts with no rows.
        userDao = new DaoMaster(new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), "audio.db", null)
                .getWritableDb()).newSession().getUserDao();
    }

    /** BaocunActivity as the speech recorder opens it after a recording. */
    private BaocunActivity baocun(String typedName) throws Exception {
        // 100 samples make 200 bytes of audio. Only whether the file exists and what it is renamed
        // to are checked, never its content.
        Wav.write(new File(msc, "iat.wav"), Wav.samples(100, 3));
        // The extra keys are spelled exactly as BaocunActivity reads them, including "palytime".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaocunActivity.class)
                .putExtra("filePathStr", msc + "/iat.wav").putExtra("palytime", "00:00:05")
                .putExtra("date", "2026/12/18").putExtra("wenzi", "你好。");
        // setup() runs create, start and resume, so the views exist before the name is typed.
        BaocunActivity activity = Robolectric.buildActivity(BaocunActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.srk)).setText(typedName);
        return activity;
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // checked only once.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void saveRenamesTheFileWritesTheRowAndOpensTheList() throws Exception {
        BaocunActivity activity = baocun("会议");
        activity.findViewById(R.id.baocun).performClick();
        // Saving moves iat.wav to the typed name rather than copying it.
        assertFalse(new File(msc, "iat.wav").exists());
        assertTrue(new File(msc, "会议.wav").exists());
        User user = userDao.loadAll().get(0);
        assertEquals("会议", user.getName());
        assertEquals(msc + "/会议.wav", user.getFilePath());
        assertEquals("00:00:05", user.getDuration());
        assertEquals("2026/12/18", user.getDate());
        assertEquals("你好。", user.getText());
        // After saving, the app opens the list and finishes the save screen.
        assertEquals(RecordListActivity.class.getName(), startedClass(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyNameTakesTheTimeAndCancelWritesNothing() throws Exception {
        baocun("").findViewById(R.id.baocun).performClick();
        String name = userDao.loadAll().get(0).getName();
        // An empty name falls back to the current time, formatted as yyyy-MM-dd HH:mm:ss. If the
        // pattern does not match, the name itself becomes the failure message.
        assertTrue(name, name.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(new File(msc, name + ".wav").exists());

        // baocun writes a fresh iat.wav, because the first save renamed the earlier one away.
        BaocunActivity activity = baocun("会议");
        activity.findViewById(R.id.quxiao).performClick();
        assertEquals(1, userDao.count());
        // Cancelling writes no row and leaves the temporary file where it was.
        assertTrue(new File(msc, "iat.wav").exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void takenOrUnusableNamesAreRefusedOnSaveAndEdit() throws Exception {
        baocun("会议").findViewById(R.id.baocun).performClick();
        // The first name is already taken by the save just above. The second contains a path
        // separator, so it cannot be a file name in msc. Both must produce the rename_failed
        // toast, keep the screen open and change no file or row.
        for (String name : new String[] {"会议", "会/议"}) {
            BaocunActivity activity = baocun(name);
            activity.findViewById(R.id.baocun).performClick();
            assertEquals(activity.getString(R.string.rename_failed), ShadowToast.getTextOfLatestToast());
            assertFalse(activity.isFinishing());
            assertTrue(new File(msc, "iat.wav").exists());
            assertEquals(1, userDao.count());
        }
        baocun("周会").findViewById(R.id.baocun).performClick();
        // Position 1 is the second saved row ("周会"), because rows come back in the order they were
        // saved. Renaming it to the taken name must be refused in the same way as on the save
        // screen.
        XiugaiActivity xiugai = edit(list(), 1);
        ((EditText) xiugai.findViewById(R.id.srk)).setText("会议");
        xiugai.findViewById(R.id.baocun).performClick();
        assertFalse(xiugai.isFinishing());
        assertTrue(new File(msc, "周会.wav").exists());
        assertEquals("周会", userDao.loadAll().get(1).getName());
    }

    /** Saves recordings through BaocunActivity, then opens the list. */
    private RecordListActivity list(String... names) throws Exception {
        // Each save renames iat.wav away, which lets the next baocun call write it again.
        for (String name : names) {
            baocun(name).findViewById(R.id.baocun).performClick();
        }
        RecordListActivity activity = Robolectric.setupActivity(RecordListActivity.class);
        // Runs anything the activity posted during setup before the test reads rows.
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static View row(RecordListActivity activity, int position) {
        // getChildAt counts only the child views on screen. With the few rows these tests create,
        // the child index equals the adapter position.
        return ((ListView) activity.findViewById(R.id.list)).getChildAt(position);
    }

    @Test
    public void listShowsTheRowsOrItsEmptyState() throws Exception {
        assertEquals(View.VISIBLE, list().findViewById(R.id.empty).getVisibility());

        RecordListActivity activity = list("一", "二");
        assertEquals(View.GONE, activity.findViewById(R.id.empty).getVisibility());
        // Row 1 shows the second name, together with the date and duration extras that baocun
        // passed.
        assertEquals("二", ((TextView) row(activity, 1).findViewById(R.id.music_title)).getText().toString());
        assertEquals("2026/12/18", ((TextView) row(activity, 1).findViewById(R.id.music_artist)).getText().toString());
        assertEquals("00:00:05", ((TextView) row(activity, 1).findViewById(R.id.music_duration)).getText().toString());
    }

    private static void delete(RecordListActivity activity, int position) {
        row(activity, position).findViewById(R.id.shanchu_b).performClick();
        // Deletion is confirmed with the dialog's negative button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void deleteAfterConfirmingRemovesRowFileAndItem() throws Exception {
        // In SQL LIKE an underscore matches any single character, so deleting "会_议" by a pattern
        // match would also remove "会x议". The asserts require that only the exact row and file go.
        RecordListActivity activity = list("会_议", "会x议");
        delete(activity, 0);
        assertEquals(1, userDao.count());
        assertFalse(new File(msc, "会_议.wav").exists());
        assertTrue(new File(msc, "会x议.wav").exists());
        // After the first deletion, the remaining recording has moved up to position 0.
        delete(activity, 0);
        assertEquals(0, userDao.count());
        assertFalse(new File(msc, "会x议.wav").exists());
        assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getCount());
        // Once the last row is gone, the list is empty and the empty view is shown again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void shareSendsTheFile() throws Exception {
        RecordListActivity activity = list("会议");
        row(activity, 0).findViewById(R.id.jianji).performClick();
        // Sharing goes through a chooser, and the actual ACTION_SEND intent is carried in the
        // chooser's EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(new File(msc, "会议.wav")), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    private static XiugaiActivity edit(RecordListActivity activity, int position) {
        row(activity, position).findViewById(R.id.bianji).performClick();
        // The list finishes itself when it opens the edit screen.
        assertTrue(activity.isFinishing());
        // The edit screen is built from the exact intent the list started, so it receives whatever
        // extras the list put in it.
        return Robolectric.buildActivity(XiugaiActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    @Test
    public void editRenamesFileAndRowAndOpensTheListAgain() throws Exception {
        XiugaiActivity xiugai = edit(list("会议"), 0);
        ((EditText) xiugai.findViewById(R.id.srk)).setText("周会");
        xiugai.findViewById(R.id.baocun).performClick();
        assertFalse(new File(msc, "会议.wav").exists());
        assertTrue(new File(msc, "周会.wav").exists());
        List<User> users = userDao.loadAll();
        assertEquals("周会", users.get(0).getName());
        assertEquals(msc + "/周会.wav", users.get(0).getFilePath());
        // A successful rename reopens the list, unlike the refused rename, which keeps the edit
        // screen open.
        assertEquals(RecordListActivity.class.getName(), startedClass(xiugai));
    }

    @Test
    public void rowPlaysTheFileAndSavesTheEditedText() throws Exception {
        RecordListActivity activity = list("会议");
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The test has no other handle on the MediaPlayer the activity creates, so this listener
        // captures its shadow.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        // Robolectric's player needs media info registered for the exact data source path. This
        // gives it a duration of 5000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(msc + "/会议.wav"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        // Tapping the body of a row opens TurnTheTextActivity, which shows the row's text.
        row(activity, 0).findViewById(R.id.RelativeLayout1).performClick();
        // The controller is kept so the screen can be destroyed at the end and the release of the
        // player checked.
        ActivityController<TurnTheTextActivity> controller = Robolectric.buildActivity(TurnTheTextActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        TurnTheTextActivity text = controller.get();
        assertEquals("你好。", ((EditText) text.findViewById(R.id.text_view)).getText().toString());

        View play = text.findViewById(R.id.abtnPlay);
        // The play button toggles the player: start, then pause, then start again.
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
        play.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        SeekBar seekBar = text.findViewById(R.id.seekBar);
        // The seek bar's maximum comes from the player's duration of 5000 ms.
        assertEquals(5000, seekBar.getMax());
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        // This mimics a drag: start tracking, move to 3000, stop tracking. Idling afterwards runs
        // any seek the activity posted.
        drag.onStartTrackingTouch(seekBar);
        seekBar.setProgress(3000);
        drag.onStopTrackingTouch(seekBar);
        shadowOf(getMainLooper()).idle();
        assertEquals(3000, player[0].getCurrentPositionRaw());

        ((EditText) text.findViewById(R.id.text_view)).setText("你好，世界。");
        // cfanhui writes the edited text into the row and closes the screen.
        text.findViewById(R.id.cfanhui).performClick();
        assertEquals("你好，世界。", userDao.loadAll().get(0).getText());
        assertTrue(text.isFinishing());
        controller.destroy();
        // Destroying the screen must release the player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
    }
}
