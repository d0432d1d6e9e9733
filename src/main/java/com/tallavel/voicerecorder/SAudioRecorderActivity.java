/*
 * Records speech in segments with the iFlytek SpeechRecognizer, which both transcribes each
 * listening session and writes its audio to /msc/<segmentIndex>.wav on external storage.
 * toggleRecording switches between resumeRecording and pauseRecording. Each resume starts a
 * session whose audio path setParam sets from segmentIndex, and each pause adds that session's
 * text to newContent and moves segmentIndex on. togglePlaying saves the recording: segments 0 to
 * segmentIndex - 1 are merged into iat.wav, which goes to BaocunActivity with the timer text, the
 * date and the text. restartRecording, also run from onPause and onDestroy, clears the counters
 * and the text, and a java.util.Timer updates the elapsed-seconds display on the UI thread.
 */
package com.tallavel.voicerecorder;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.lafonapps.common.base.BaseActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import omrecorder.AudioChunk;
import omrecorder.PullTransport;

import org.json.JSONException;
import org.json.JSONObject;

public class SAudioRecorderActivity extends BaseActivity implements PullTransport.OnAudioChunkPulledListener {
    /**
     * Name of the preferences file that initIat opens and setParam reads for the language, vad and
     * punctuation settings.
     */
    public static final String PRIVATE_SETTING = "com.iflytek.setting";
    private static final String TAG = "BasicIatActivity";

    private TextView timerView;
    private ImageButton restartView;
    private ImageButton recordView;
    private ImageButton playView;


    private int playerSecondsElapsed;
    /**
     * Seconds counted while isRecording is true; resumes after a pause keep adding to it, while
     * stopRecording and restartRecording set it back to 0.
     */
    private int recorderSecondsElapsed;
    /**
     * Read when a toggle runs, to choose pause or resume, and by updateTimer and
     * onAudioChunkPulled to decide whether to count or show amplitude.
     */
    private boolean isRecording;
    private Timer timer;

    private RecognizerDialog mIatDialog;
    /**
     * Recognition results of the current session keyed by their "sn" field; a LinkedHashMap keeps
     * arrival order for concatenation, and a repeated sn replaces its text in place.
     */
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    private SharedPreferences mSharedPreferences;
    private Toast mToast;

    private SpeechRecognizer mIat;
    private String mEngineType = "cloud";

    /**
     * Text of the current session only, rebuilt on every result by updateContent and reset to null
     * when a session starts.
     */
    private String content;


    private static String REG_EXP_DATE_FLIGHT = "[\\d]{1,2}[\\u4200-\\u9fa5][\\d]{1,2}[\\u4200-\\u9fa5]";


    private static String REG_EXP_NUM_FLIGHT = "[a-zA-Z]{1,2}[\\d]{4,}";
    private String wenziStr;
    /**
     * Text of all finished sessions since the last restart; pauseRecording appends to it and
     * restartRecording empties it.
     */
    private StringBuffer newContent;

    /**
     * Return code of the most recent mIat.startListening call.
     */
    int ret = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saudio_recorder);
        // The permission request completes asynchronously, so the lines below run without waiting
        // for the user's answer.
        initPermission();
        newContent = new StringBuffer();
        sharedPreferences = getSharedPreferences("hint", Context.MODE_APPEND);
        SpeechUtility.createUtility(SAudioRecorderActivity.this, "appid=YOUR_IFLYTEK_APPID");
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

        timerView = findViewById(R.id.timer);
        restartView = findViewById(R.id.restart);
        recordView = findViewById(R.id.record);
        playView = findViewById(R.id.play);
        // The restart and save buttons stay hidden until the first pause shows them.
        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);
        ImageView bendi = findViewById(R.id.bendi);
        bendi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SAudioRecorderActivity.this, RecordListActivity.class);
                startActivity(intent);
            }
        });
        ImageView shezi = findViewById(R.id.shezhi);
        shezi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SAudioRecorderActivity.this, SettingActivity.class);
                startActivity(intent);
            }
        });
        TextView textView = findViewById(R.id.duanluying);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                animatedStartActivity();
            }
        });

        ImageView hua = findViewById(R.id.hua);
        hua.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommentDialog.Builder(SAudioRecorderActivity.this)
                    .setHint("请向我们反馈您的意见\n这会让手机录音助手\n变的更完善!")
                    .setFeedbackButton("吐槽一下", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AndroidShareUtils.feedBack(SAudioRecorderActivity.this);
                        }
                    })
                    .setGoCommentButton("去反馈", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AndroidShareUtils.goToMarket(SAudioRecorderActivity.this);
                        }
                    })
                    .create()
                    .showOnce();
            }
        });

    }

    /**
     * Plays ActivitySwitcher's out animation on the scontent view and starts AudioRecorderActivity
     * only once it ends; FLAG_ACTIVITY_NO_ANIMATION keeps a system transition from playing on top
     * of it.
     */
    private void animatedStartActivity() {
        final Intent intent = new Intent(this.getApplicationContext(), AudioRecorderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

        final View terminateView = findViewById(R.id.scontent);

        ActivitySwitcher.animationOut(terminateView, getWindowManager(), new ActivitySwitcher.AnimationFinishedListener() {
            public void onAnimationFinished() {
                SAudioRecorderActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Requests microphone and storage access. If the result is denied, it requests both again, and
     * keeps doing so until they are granted or Android may no longer ask (denied for good).
     */
    private void initPermission() {
        final RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean value) {
                        if (!value && (shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)
                                || shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
                            initPermission();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


    private SharedPreferences sharedPreferences;

    @Override
    protected void onPause() {
        // Leaving the screen ends the recording, and restartRecording drops the accumulated text
        // and segment count, so nothing carries over when the user returns.
        restartRecording(null);
        super.onPause();
    }

    private LinearLayout nativeViewContainer;

    @Override
    public void onAudioChunkPulled(AudioChunk audioChunk) {
        // Forcing 0 while paused keeps the visualizer flat even if chunks still arrive.
        float amplitude = isRecording ? (float) audioChunk.maxAmplitude() : 0f;
        visualizerHandler.onDataReceived(amplitude);
    }

    private VisualizerHandler visualizerHandler;

    public void toggleRecording(View v) {
        Util.wait(100, new Runnable() {
            @Override
            public void run() {
                // isRecording is read when the runnable runs, not at click time, so the choice
                // reflects any state change made in between.
                if (isRecording) {
                    pauseRecording();
                } else {
                    resumeRecording();

                }
            }
        });
    }

    public void togglePlaying(final View v) {
        Util.wait(100, new Runnable() {
            @Override
            public void run() {
                saveRecording();
            }
        });
    }

    /**
     * Resets the buttons, the timer text and both counters, and drops the segments and text
     * recorded so far. It runs with a null view from onPause and onDestroy, so it must not use v.
     */
    public void restartRecording(View v) {
        // A live session is ended by stopRecording, which also drops mIat so the next resume
        // builds a new recognizer; when idle, a new VisualizerHandler is made and stopped.
        if (isRecording) {
            stopRecording();
        } else {
            visualizerHandler = new VisualizerHandler();
            visualizerHandler.stop();
        }

        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);
        recordView.setImageResource(R.drawable.bofang);

        timerView.setText("00:00:00");
        recorderSecondsElapsed = 0;
        playerSecondsElapsed = 0;
        // With segmentIndex back at 0, the next session overwrites /msc/0.wav rather than adding
        // to the old segments.
        segmentIndex = 0;
        newContent.setLength(0);
    }


    private void resumeRecording() {
        isRecording = true;

        restartView.setVisibility(View.INVISIBLE);
        playView.setVisibility(View.INVISIBLE);
        recordView.setImageResource(R.drawable.tingzhi);
        playView.setImageResource(R.drawable.baocun);
        visualizerHandler = new VisualizerHandler();
        // mIat is null on the first resume and after stopRecording, so the display resets and the
        // recognizer is built; after a plain pause it is reused and the timer continues from its
        // last value.
        if (mIat == null) {
            timerView.setText("00:00:00");
            initIat();
        }
        // setParam runs inside startListening, so each session records to the current
        // segmentIndex file.
        startListening();
        startTimer();
    }

    // index of the current recorded segment; each segment is saved as /msc/<index>.wav
    int segmentIndex = 0;

    private void pauseRecording() {
        // Only non-empty session text is appended, so a session that produced no result adds
        // nothing.
        if (content != null && content.length() > 0) {
            newContent.append(content);
            Log.e("VVVVV", newContent.toString());
        }
        isRecording = false;
        restartView.setVisibility(View.VISIBLE);
        playView.setVisibility(View.VISIBLE);
        recordView.setImageResource(R.drawable.bofang);
        playView.setImageResource(R.drawable.baocun);
        if (visualizerHandler != null) {
            visualizerHandler.stop();
        }
        if (mIat != null) {
            mIat.stopListening();
        }
        // Incremented after the session stops, so the next resume writes a new file. After a first
        // pause it is 1, meaning 0.wav is complete and 1.wav comes next.
        segmentIndex++;
        stopTimer();
    }

    /**
     * Unlike pauseRecording, this drops the recognizer and zeroes the seconds but leaves
     * segmentIndex and newContent untouched, so saveRecording can call it and still use them.
     */
    private void stopRecording() {
        isRecording = false;
        if (visualizerHandler != null) {
            visualizerHandler.stop();
        }
        recorderSecondsElapsed = 0;
        if (mIat != null) {
            mIat.stopListening();
            mIat = null;
        }
        stopTimer();
    }

    private void saveRecording() {
        List<File> fileList = new ArrayList<>();
        // A save follows a pause, after which segmentIndex names the next, unrecorded segment, so
        // the recorded ones are 0 through segmentIndex - 1. With segmentIndex 2 the list is 0.wav
        // and 1.wav.
        for (int i = 0; i < segmentIndex; i++) {
            fileList.add(new File(Environment.getExternalStorageDirectory() + "/msc/" + i + ".wav"));

        }
        File iat = new File(Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        try {
            // On an IOException the stack trace is logged and a tip shown, and nothing is saved.
            WavMergeUtil.mergeWav(fileList, iat);
        } catch (IOException e) {
            e.printStackTrace();
            showTip("合并录音失败");
            return;
        }
        // The date is passed as "date" in yyyy/MM/dd form.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
        Date curDate = new Date(System.currentTimeMillis());
        String str = formatter.format(curDate);

        // Ends any running session before leaving the screen; segmentIndex and newContent survive
        // until the next restart.
        stopRecording();
        setResult(RESULT_OK);
        Intent intent = new Intent(this, BaocunActivity.class);
        intent.putExtra("filePathStr", Environment.getExternalStorageDirectory() + "/msc/iat.wav");
        // The elapsed time is passed as the text currently shown by timerView, not as a number.
        intent.putExtra("palytime", timerView.getText().toString());
        intent.putExtra("date", str);
        if (newContent != null && newContent.length() > 0) {
            // Replaces a final punctuation mark with a full stop, or adds one. For example, "abc,"
            // and "abc" (whose full stop updateContent removed) both become "abc。".
            wenziStr = newContent.toString().replaceAll("\\p{P}$", "").concat("。");
        } else {
            // When no paused session left text, the current session's content is used; if that is
            // null too, an empty string is sent below.
            wenziStr = content;
        }
        if (wenziStr != null) {
            intent.putExtra("wenzi",wenziStr);
            Log.d("SBI---", wenziStr + "");
        }else {
            intent.putExtra("wenzi","");
        }
        startActivity(intent);
    }


    /**
     * stopTimer first guarantees a single Timer; with delay 0 the first tick fires at once, so the
     * counter reaches 1 right after a resume and then rises once per 1000 ms.
     */
    private void startTimer() {
        stopTimer();
        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                updateTimer();
            }
        }, 0, 1000);
    }

    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * Ticks arrive on the Timer's thread, so the update is posted to the UI thread; a tick that
     * lands after a pause adds nothing because isRecording is checked there.
     */
    private void updateTimer() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isRecording) {
                    recorderSecondsElapsed++;
                    timerView.setText(Util.formatSeconds(recorderSecondsElapsed));
                }
            }
        });
    }

    /**
     * restartRecording drops mIat if a session was running, so the cancel and destroy below run
     * only for a recognizer left idle after a pause.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        restartRecording(null);
        setResult(RESULT_CANCELED);
        if (null != mIat) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    /**
     * A single Toast is reused, so a new tip replaces the shown text instead of queuing another
     * toast.
     */
    public void showTip(final String content) {
        mToast.setText(content);
        mToast.show();
    }

    /**
     * Must run before setParam, which needs both mIat and mSharedPreferences; the recognizer and
     * the dialog share mInitListener, which only logs the init code.
     */
    private void initIat() {

        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        mIatDialog = new RecognizerDialog(this, mInitListener);

        mSharedPreferences = getSharedPreferences(PRIVATE_SETTING, MODE_PRIVATE);

    }

    public void setParam() {
        // Setting "params" to null clears parameters from the previous session before the new ones
        // are applied.
        mIat.setParameter("params", null);
        mIat.setParameter("engine_type", mEngineType);
        mIat.setParameter("result_type", "json");

        // "en_us" selects English; any other value, including the default "mandarin", selects
        // zh_cn and is passed as the accent.
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            mIat.setParameter("language", "en_us");
        } else {
            mIat.setParameter("language", "zh_cn");
            mIat.setParameter("accent", lag);
        }

        // The string defaults apply only when the preference is unset: 4000 for vad_bos, 1000 for
        // vad_eos and "1" for asr_ptt.
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "4000"));

        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1000"));

        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));

        mIat.setParameter("audio_format", "wav");
        // Each session records to the file for the current segmentIndex, which is why this must
        // run after pauseRecording has moved the index on.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/" + segmentIndex + ".wav");
    }

    private InitListener mInitListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.d(TAG, "SpeechRecognizer init() code = " + code);
        }
    };

    private void startListening() {
        mIatResults.clear();
        // content is built from mIatResults, so a new session starts with no text.
        content = null;
        setParam();
        ret = mIat.startListening(mRecognizerListener);
    }

    private RecognizerListener mRecognizerListener = new RecognizerListener() {

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onError(SpeechError error) {
            Log.d("SSSS--", error.getPlainDescription(true));
            // Only this exact error description pauses and shows the tip; every other error is
            // only logged and recording state is left as it is.
            if (error.getPlainDescription(true).equals("用户校验失败.(错误码:10407)")) {
                pauseRecording();
                showTip(getString(R.string.showTip));
            }


        }

        @Override
        public void onEndOfSpeech() {
            Toast.makeText(SAudioRecorderActivity.this, "录音声音太小,已结束录音", Toast.LENGTH_SHORT).show();
            pauseRecording();
        }

        @Override
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            updateContent(results);
            Log.d(TAG, results.getResultString());
        }

        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            Log.d(TAG, "返回音频数据：" + data.length);
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }
    };

    /**
     * If the JSON cannot be parsed, sn stays null and the text is stored under the null key, which
     * later results without sn then replace. After concatenation every full stop is removed, so
     * "ab。" then "cd。" give "abcd".
     */
    private void updateContent(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        content = resultBuffer.toString();
        content = content.replace("。", "");

    }

    /**
     * Mirrors mRecognizerListener's result handling for the RecognizerDialog, feeding the same
     * updateContent.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            Log.d(TAG, results.getResultString());
            updateContent(results);
            Log.d(TAG, results.getResultString());

        }

        public void onError(SpeechError error) {
        }

    };

    @Override
    protected ViewGroup getBannerViewContainer() {
        if (nativeViewContainer == null) {
            nativeViewContainer = findViewById(R.id.native_view_container);
        }
        return nativeViewContainer;
    }

    @Override
    public void finish() {
        final View terminateView = findViewById(R.id.scontent);
        ActivitySwitcher.animationOut(terminateView, getWindowManager(),
                new ActivitySwitcher.AnimationFinishedListener() {
                    @Override
                    public void onAnimationFinished() {
                        SAudioRecorderActivity.super.finish();
                        overridePendingTransition(0, 0);
                    }
                });
    }

    @Override
    protected void onResume() {
        // Each return to the screen plays the in animation, pairing with the out animations in
        // finish and animatedStartActivity.
        ActivitySwitcher.animationIn(findViewById(R.id.scontent), getWindowManager());
        super.onResume();
    }
}
