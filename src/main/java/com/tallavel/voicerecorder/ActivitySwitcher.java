/*
 * Turns a screen's content view about the Y axis in a 300 ms animation, pivoting at the display's
 * centre. animationOut goes from 0° to 90°, which leaves the view edge-on and so unseen, and calls
 * the listener when it ends. animationIn goes from -90° back to 0°. AudioRecorderActivity calls
 * the out turn from finish() and the in turn from onResume().
 */
package com.tallavel.voicerecorder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * Turns a screen's content about the middle of the display: out as a screen is left, in as it
 * shows again.
 */
public class ActivitySwitcher {
    private static final int DURATION = 300;

    public interface AnimationFinishedListener {
        void onAnimationFinished();
    }

    public static void animationOut(View container, WindowManager windowManager,
                                    final AnimationFinishedListener listener) {
        ObjectAnimator animator = turn(container, windowManager, 0f, 90f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationFinished();
            }
        });
        animator.start();
    }

    public static void animationIn(View container, WindowManager windowManager) {
        turn(container, windowManager, -90f, 0f).start();
    }

    private static ObjectAnimator turn(View container, WindowManager windowManager, float from, float to) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // The pivot is the display's centre, not the view's own: on a 1080×1920 display it is
        // (540, 960), which is the view's centre only when the view fills the screen.
        container.setPivotX(metrics.widthPixels / 2f);
        container.setPivotY(metrics.heightPixels / 2f);
        return ObjectAnimator.ofFloat(container, View.ROTATION_Y, from, to).setDuration(DURATION);
    }
}
