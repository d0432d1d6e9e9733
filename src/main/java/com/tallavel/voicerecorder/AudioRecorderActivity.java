/*
 * Runs one plain recording through OmRecorder. The first record tap starts a 44.1 kHz, mono,
 * 16-bit WAV at msc/record.wav on external storage, and later taps pause and resume that same
 * recorder. While paused, the restart and save buttons show. Save stops the recorder and passes
 * the path, the timer text, today's date and empty text to BaocunActivity. A main-thread Runnable
 * counts seconds for the timer, and each pulled chunk updates the level held by VisualizerHandler.
 * onPause discards whatever was recorded.
 */
package com.tallavel.voicerecorder;

import android.content.Intent;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lafonapps.common.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import omrecorder.AudioChunk;
import omrecorder.AudioRecordConfig;
import omrecorder.OmRecorder;
import omrecorder.PullTransport;
import omrecorder.PullableSource;
import omrecorder.Recorder;

/**
 * The plain recorder: records one WAV file under /msc/, with pause and resume, and opens
 * BaocunActivity to save it.
 */
public class AudioRecorderActivity extends BaseActivity implements PullTransport.OnAudioChunkPulledListener {

    private TextView timerView;
    private ImageButton restartView;
    private ImageButton recordView;
    private ImageButton playView;

    /**
     * Reset to zero only when a new recorder is created, so the count carries on across pauses.
     */
    private int recorderSecondsElapsed;
    private boolean isRecording;
    /**
     * Null when no recording is underway; resumeRecording uses this to tell a fresh start from a
     * resume, and stopRecording sets it back to null.
     */
    private Recorder recorder;
    private File file;
    private final VisualizerHandler visualizerHandler = new VisualizerHandler();
    private final Handler handler = new Handler();

    /** Counts a second while recording; the first tick comes at once, as on the speech screen. */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Because the first run is posted with no delay, a recording paused after 1.5 s shows
            // 00:00:02: one count at the start and one at 1000 ms.
            recorderSecondsElapsed++;
            timerView.setText(Util.formatSeconds(recorderSecondsElapsed));
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_recorder);
        file = new File(Environment.getExternalStorageDirectory() + "/msc/record.wav");
        timerView = findViewById(R.id.timer);
        restartView = findViewById(R.id.restart);
        recordView = findViewById(R.id.record);
        playView = findViewById(R.id.play);
        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAudioChunkPulled(AudioChunk audioChunk) {
        // When not recording, the level handed on is 0, whatever the chunk holds.
        visualizerHandler.onDataReceived(isRecording ? (float) audioChunk.maxAmplitude() : 0f);
    }

    public void toggleRecording(View v) {
        // The choice between pause and resume is made when the runnable runs, 100 ms after the
        // tap, on the main thread where the state is changed.
        Util.wait(100, new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    pauseRecording();
                } else {
                    resumeRecording();
                }
            }
        });
    }

    public void togglePlaying(View v) {
        Util.wait(100, new Runnable() {
            @Override
            public void run() {
                save();
            }
        });
    }

    /**
     * Discards the recording in progress, if any, and resets the buttons and the timer.
     */
    public void restartRecording(View v) {
        // Only an existing recorder is stopped and its file deleted; with none, only the views and
        // the timer are reset.
        if (recorder != null) {
            stopRecording();
            file.delete();
        }
        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);
        recordView.setImageResource(R.drawable.bofang);
        timerView.setText("00:00:00");
    }

    private void resumeRecording() {
        isRecording = true;
        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);
        recordView.setImageResource(R.drawable.tingzhi);
        if (recorder == null) {
            recorderSecondsElapsed = 0;
            // Creates the msc folder if it is missing, since the recorder writes the file there
            // directly.
            file.getParentFile().mkdirs();
            // At 44100 Hz, mono, 16-bit, the samples take 88,200 bytes per second. Passing this
            // activity as the listener routes each pulled chunk to onAudioChunkPulled.
            recorder = OmRecorder.wav(new PullTransport.Default(new PullableSource.Default(
                    new AudioRecordConfig.Default(MediaRecorder.AudioSource.MIC, AudioFormat.ENCODING_PCM_16BIT,
                            AudioFormat.CHANNEL_IN_MONO, 44100)), this), file);
            recorder.startRecording();
        } else {
            recorder.resumeRecording();
        }
        // Posted with no delay, so the first count happens at once rather than a second later.
        handler.post(tick);
    }

    private void pauseRecording() {
        isRecording = false;
        restartView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);
        recordView.setImageResource(R.drawable.bofang);
        visualizerHandler.stop();
        // The recorder stays non-null, so the next tap resumes this file instead of starting a new
        // one.
        recorder.pauseRecording();
        handler.removeCallbacks(tick);
    }

    private void stopRecording() {
        isRecording = false;
        visualizerHandler.stop();
        handler.removeCallbacks(tick);
        // A failure to finish the file is only printed; recorder is still set to null, so the next
        // tap starts a fresh recording.
        try {
            recorder.stopRecording();
        } catch (IOException e) {
            e.printStackTrace();
        }
        recorder = null;
    }

    private void save() {
        stopRecording();
        Intent intent = new Intent(this, BaocunActivity.class);
        intent.putExtra("filePathStr", file.getPath());
        // palytime is the timer text as shown, such as 00:00:02, not a length measured from the
        // file.
        intent.putExtra("palytime", timerView.getText().toString());
        // Formatted as yyyy/MM/dd in the default locale and time zone.
        intent.putExtra("date", new SimpleDateFormat("yyyy/MM/dd").format(new Date()));
        // A plain recording has no recognized text, so wenzi is empty.
        intent.putExtra("wenzi", "");
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        // Leaving the screen discards an unsaved recording, as the speech screen drops its text.
        restartRecording(null);
        super.onPause();
    }

    @Override
    public void finish() {
        // The real finish runs only after the turn-out animation ends, and the default transition
        // is then switched off so only the turn is seen.
        ActivitySwitcher.animationOut(findViewById(R.id.content), getWindowManager(),
                new ActivitySwitcher.AnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        AudioRecorderActivity.super.finish();
                        overridePendingTransition(0, 0);
                    }
                });
    }

    @Override
    protected void onResume() {
        ActivitySwitcher.animationIn(findViewById(R.id.content), getWindowManager());
        super.onResume();
    }
}
