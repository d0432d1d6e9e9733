/*
 * Drives the plain recorder end to end under Robolectric. A fake microphone source feeds chosen
 * bytes through ShadowAudioRecord, and the recorder screen is reached by clicking duanluying on
 * SAudioRecorderActivity. Each record tap is followed by waiting until the recorder thread has
 * drained its bytes. The tests then check the WAV handed to BaocunActivity, the timer text and the
 * row shown in the list, and that restart removes the file.
 */
package com.tallavel.voicerecorder;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.nio.ByteBuffer;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlainRecorderTest {
    /** What the microphone gives next; the recorder's thread takes it. */
    private ByteBuffer heard = ByteBuffer.allocate(0);
    private AudioRecorderActivity activity;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // Locks on the test instance because the recorder thread reads here while
                // tapRecord swaps the buffer on the test thread.
                synchronized (PlainRecorderTest.this) {
                    // Once the buffer runs dry this returns fewer bytes, down to 0, so the
                    // recorder gets nothing more until the next tap supplies new samples.
                    int read = Math.min(sizeInBytes, heard.remaining());
                    heard.get(audioData, offsetInBytes, read);
                    return read;
                }
            }
        });
        SAudioRecorderActivity main = Robolectric.buildActivity(SAudioRecorderActivity.class).setup().get();
        main.findViewById(R.id.duanluying).performClick();
        // Advances the main looper so the work posted by the click has run before the started
        // intent is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(AudioRecorderActivity.class, intent).setup().get();
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** Taps record or pause, with the microphone giving these samples until the next tap. */
    private void tapRecord(byte[] samples) throws InterruptedException {
        synchronized (this) {
            heard = ByteBuffer.wrap(samples);
        }
        activity.findViewById(R.id.record).performClick();
        // The 100 ms advance lets Util.wait's delayed toggle run; the loop then waits in real time
        // for the recorder thread to drain heard.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        while (true) {
            synchronized (this) {
                if (!heard.hasRemaining()) {
                    return;
                }
            }
            Thread.sleep(5);
        }
    }


    @Test
    public void recordsPausesResumesAndSavesIntoTheList() throws Exception {
        byte[] first = Wav.samples(3000, 3);
        byte[] second = Wav.samples(2000, 5);
        tapRecord(first);
        // Empty samples for the pause tap, so nothing is read while paused.
        tapRecord(new byte[0]);
        tapRecord(second);
        tapRecord(new byte[0]);
        activity.findViewById(R.id.play).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));

        Intent saved = shadowOf(activity).getNextStartedActivity();
        assertEquals(BaocunActivity.class.getName(), saved.getComponent().getClassName());
        // The saved data must be exactly the two segments joined, so the paused stretch adds no
        // bytes.
        assertArrayEquals(Wav.concat(first, second), Wav.data(new File(saved.getStringExtra("filePathStr"))));
        // Each of the two record taps posts the tick at once, and the looper advances only 100 ms
        // per tap, so exactly two seconds are counted: 00:00:02.
        assertEquals("00:00:02", saved.getStringExtra("palytime"));
        assertEquals("", saved.getStringExtra("wenzi"));

        BaocunActivity baocun = Robolectric.buildActivity(BaocunActivity.class, saved).setup().get();
        ((EditText) baocun.findViewById(R.id.srk)).setText("讲座");
        baocun.findViewById(R.id.baocun).performClick();
        // The list is built fresh after saving and reads the new row from audio.db.
        RecordListActivity list = Robolectric.setupActivity(RecordListActivity.class);
        shadowOf(getMainLooper()).idle();
        ListView rows = list.findViewById(R.id.list);
        assertEquals("讲座", ((TextView) rows.getChildAt(0).findViewById(R.id.music_title)).getText().toString());
    }

    @Test
    public void restartDiscardsTheRecording() throws Exception {
        tapRecord(Wav.samples(3000, 3));
        tapRecord(new byte[0]);
        activity.findViewById(R.id.restart).performClick();
        // Restart stops the paused recorder before deleting, so afterwards the file under external
        // storage must be gone.
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.timer)).getText().toString());
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "msc/record.wav").exists());
    }
}
