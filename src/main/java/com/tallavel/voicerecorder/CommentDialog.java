/*
 * A review-prompt dialog whose show() decides by a persisted call count and an opt-out flag, both
 * kept in the "commentDialog" SharedPreferences. The constructor loads both values, show() checks
 * and then advances the count, and showOnce() skips the checks. The nested Builder collects label
 * texts and two click listeners, and create() inflates the layout, wires the close, "no hint
 * again", go-comment and feedback views, and returns the dialog. The three action views each store
 * noOpenAgain=true, so dialogs built later read the opt-out and show() does nothing.
 */
package com.tallavel.voicerecorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 应用内评论用的dialog
 */
public class CommentDialog extends Dialog {
    /**
     * Holds the "startNum" counter and the "noOpenAgain" flag that survive between launches.
     */
    private SharedPreferences sp;
    /**
     * Static, so every instance shares one value; each constructor overwrites it from the stored
     * flag, and the "no hint again" handler sets it directly.
     */
    private static boolean noOpenAgain = false;
    /**
     * Per-instance copy of the stored count, advanced by each show() call made while the dialog
     * has not been opted out.
     */
    private int startNum = 0;

    public CommentDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);

        sp = context.getSharedPreferences("commentDialog", Context.MODE_PRIVATE);
        noOpenAgain = sp.getBoolean("noOpenAgain", false);
        startNum = sp.getInt("startNum", 0);
    }

    @Override
    public void show() {
        if (!noOpenAgain) {
            // Each call adds one to the persisted count, and the dialog shows only while the count
            // is 3 to 5; commit writes synchronously before show returns.
            if (startNum >= 3 && startNum <= 5) {
                super.show();
            }

            // Worked count from a fresh install: calls that find startNum 0, 1 and 2 show nothing,
            // the 4th to 6th calls (3, 4, 5) show the dialog, and from the 7th call on the count
            // passes 5, so nothing shows again while it keeps rising.
            startNum++;
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("startNum", startNum);
            editor.commit();
        }
    }

    /**
     * Shows at once, ignoring both the opt-out flag and the count, and leaves the stored count
     * unchanged.
     */
    public void showOnce() {
        super.show();
    }

    /**
     * Collects texts and listeners through chained setters; each int overload looks up a string
     * resource with context.getText and keeps the result as a String.
     */
    public static class Builder {
        private Context context;
        private String hint;
        private String noHintAgain;
        private String feedback;
        private String goComment;

        private DialogInterface.OnClickListener feedbackButtonClickListener;
        private DialogInterface.OnClickListener goCommentButtonClickListener;

        private View contentView;

        /**
         * The context supplies string resources, the layout inflater and the dialog's own
         * preferences.
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setHint(int hint) {
            this.hint = (String) context.getText(hint);
            return this;
        }

        public Builder setNoHintAgain(int noHintAgain) {
            this.noHintAgain = (String) context.getText(noHintAgain);
            return this;
        }

        public Builder setNoHintAgain(String noHintAgain) {
            this.noHintAgain = noHintAgain;
            return this;
        }

        public Builder setFeedback(int feedback) {
            this.feedback = (String) context.getText(feedback);
            return this;
        }

        public Builder setFeedback(String feedback) {
            this.feedback = feedback;
            return this;
        }

        public Builder setGoComment(int goComment) {
            this.goComment = (String) context.getText(goComment);
            return this;
        }

        public Builder setGoComment(String goComment) {
            this.goComment = goComment;
            return this;
        }

        /**
         * Sets the feedback label and its listener together; create() calls that listener when the
         * feedback view is clicked.
         */
        public Builder setFeedbackButton(int feedback,
                                         DialogInterface.OnClickListener listener) {
            this.feedback = (String) context.getText(feedback);
            this.feedbackButtonClickListener = listener;
            return this;
        }

        public Builder setFeedbackButton(String feedback,
                                         DialogInterface.OnClickListener listener) {
            this.feedback = feedback;
            this.feedbackButtonClickListener = listener;
            return this;
        }

        public Builder setGoCommentButton(int goComment,
                                          DialogInterface.OnClickListener listener) {
            this.goComment = (String) context.getText(goComment);
            this.goCommentButtonClickListener = listener;
            return this;
        }

        public Builder setGoCommentButton(String goComment,
                                          DialogInterface.OnClickListener listener) {
            this.goComment = goComment;
            this.goCommentButtonClickListener = listener;
            return this;
        }

        /**
         * Both button listeners must be set before the matching view is clicked, because the click
         * handlers call them directly.
         */
        public CommentDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The constructor reads the stored count and flag here, so the returned dialog
            // reflects the latest saved state.
            final CommentDialog dialog = new CommentDialog(context, R.style.Dialog);
            View layout = inflater.inflate(R.layout.dialog_comment_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            // 提示语
            TextView hintText = layout.findViewById(R.id.comment_hint);
            hintText.setText(hint);

            // 如果用户点击“不再提示”，则下次不再弹出该对话框
            TextView noHintAgainText = layout.findViewById(R.id.comment_no_hint);
            noHintAgainText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Setting the static flag stops show() at once on every live instance, and the
                    // commit below keeps the opt-out for dialogs created later.
                    noOpenAgain = true;

                    // The nested Builder can read the dialog's private preferences field directly.
                    SharedPreferences.Editor editor = dialog.sp.edit();
                    editor.putBoolean("noOpenAgain", true);
                    editor.commit();

                    dialog.dismiss();
                }
            });
            noHintAgainText.setText(noHintAgain);

            ImageView closeButton = layout.findViewById(R.id.comment_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // “去评论”按钮
            TextView goCommentTextView = layout.findViewById(R.id.comment_go_comment);
            goCommentTextView.setText(goComment);
            goCommentTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The opt-out is saved before dismissing, then control passes to the caller's
                    // listener with BUTTON_POSITIVE.
                    SharedPreferences.Editor editor = dialog.sp.edit();
                    editor.putBoolean("noOpenAgain", true);
                    editor.commit();

                    dialog.dismiss();

                    goCommentButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            // “反馈”按钮
            TextView feedbackTextView = layout.findViewById(R.id.comment_feedback);
            feedbackTextView.setText(feedback);
            feedbackTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = dialog.sp.edit();
                    editor.putBoolean("noOpenAgain", true);
                    editor.commit();

                    dialog.dismiss();

                    // BUTTON_NEGATIVE here and BUTTON_POSITIVE on go-comment let a single shared
                    // listener tell the two actions apart.
                    feedbackButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            // Makes the inflated layout the dialog's whole content view.
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
