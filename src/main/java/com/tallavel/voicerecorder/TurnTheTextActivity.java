/*
 * Shows the transcribed text of one saved recording for editing and plays its audio. onCreate
 * reads a StringBean from the "itemBean" extra, fills the EditText and opens a greenDAO session on
 * audio.db. The back image writes the edited text back through userDao.update and finishes. The
 * first press of the play button prepares the MediaPlayer and starts a Timer that moves the
 * SeekBar, and later presses pause or resume. isChanging, shared by MySeekbar and the timer task,
 * stops progress updates while the user drags.
 */
package com.tallavel.voicerecorder;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.anye.greendao.gen.DaoMaster;
import com.anye.greendao.gen.DaoSession;
import com.anye.greendao.gen.UserDao;
import com.lafonapps.common.base.BaseActivity;
import com.tallavel.voicerecorder.dao.User;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class TurnTheTextActivity extends BaseActivity {

    private static final String TAG = "myTag";

    private EditText textView;
    private UserDao userDao;
    private String wenziStr;
    private ImageView pause;
    private MediaPlayer mediaPlayer;
    private SeekBar seekBar;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private boolean isChanging = false;
    private String filepath;
    private StringBean stringBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_turn_the_text);
        stringBean = (StringBean) getIntent().getSerializableExtra("itemBean");
        Log.e("itemBean-->", stringBean.getFilePath());
        filepath = stringBean.getFilePath();
        wenziStr = stringBean.getWenziStr();
        textView = findViewById(R.id.text_view);
        textView.setText(wenziStr);
        DaoMaster.DevOpenHelper devOpenHelper = new DaoMaster.DevOpenHelper(this, "audio.db", null);
        DaoMaster daoMaster = new DaoMaster(devOpenHelper.getWritableDb());
        DaoSession session = daoMaster.newSession();
        userDao = session.getUserDao();
        ImageView imageView = findViewById(R.id.cfanhui);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("SBI-->",textView.getText().toString());
                // The User reuses the bean's id and its other fields, so update rewrites that row
                // with only the text possibly changed.
                User mUser = new User(stringBean.getId(), stringBean.getName(), filepath, stringBean.getShijianStr(),
                        stringBean.getRiqiStr(), textView.getText().toString());
                userDao.update(mUser);
                finish();
            }
        });
        mediaPlayer = new MediaPlayer();

        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.v(TAG, "播放完成即停止");
                pause.setImageResource(R.drawable.bofang_d);
            }
        });
        seekBar = findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new MySeekbar());

        pause = findViewById(R.id.abtnPlay);
        pause.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Stays true until a prepare succeeds, so the data source is set only once per
                // screen.
                if (isFristpaly) {
                    try {
                        Log.v(TAG, "startSourse");
                        // reset returns the player to the idle state, where setDataSource is
                        // allowed.
                        mediaPlayer.reset();
                        File file = new File(filepath);
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                        }
                        Log.e("bofang-->",file.toString());
                        mediaPlayer.setDataSource(file.getAbsolutePath());
                        Log.e("SBI-->",file.getAbsolutePath());
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        // The player is not prepared: it stays idle, and the next press tries again.
                        e.printStackTrace();
                        return;
                    }
                    // The bar's max is the duration in milliseconds, the same unit as
                    // getCurrentPosition and seekTo; a 65-second file gives 65000.
                    seekBar.setMax(mediaPlayer.getDuration());
                    mTimer = new Timer();
                    mTimerTask = new TimerTask() {

                        @Override
                        public void run() {

                            if (isChanging) {
                                return;
                            }
                            seekBar.setProgress(mediaPlayer.getCurrentPosition());

                        }
                    };

                    // The bar is refreshed every 10 ms from the timer thread until onDestroy
                    // cancels it.
                    mTimer.schedule(mTimerTask, 0, 10);
                    mediaPlayer.start();
                    pause.setEnabled(true);
                    isFristpaly = false;
                    pause.setImageResource(R.drawable.zhanting_d);

                } else if (mediaPlayer.isPlaying()) {
                    pause.setImageResource(R.drawable.bofang_d);
                    mediaPlayer.pause();
                } else {
                    pause.setImageResource(R.drawable.zhanting_d);
                    mediaPlayer.start();

                }


            }
        });

    }

    private boolean isFristpaly = true;

    class MySeekbar implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Set while the thumb is held so the timer task stops overwriting the position the
            // user is dragging to.
            isChanging = true;

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // The player seeks only when the thumb is released, to the bar's value in
            // milliseconds, and then the timer resumes updating the bar.
            mediaPlayer.seekTo(seekBar.getProgress());
            isChanging = false;

        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled before the player is released so the task stops reading the
        // position of a released player.
        if (mTimer != null) {
            mTimer.cancel();
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    private ViewGroup bannerViewContainer;
    @Override
    protected ViewGroup getBannerViewContainer() {
        // The container is looked up once and cached for later calls.
        if (bannerViewContainer == null) {
            bannerViewContainer = findViewById(R.id.aguanggao);
        }
        return bannerViewContainer;
    }
}
