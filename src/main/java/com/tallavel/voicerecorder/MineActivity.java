/*
 * Shows the activity_mine screen, whose back image finishes the activity, and gives the base class
 * the container for its banner view.
 */
package com.tallavel.voicerecorder;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lafonapps.common.base.BaseActivity;

public class MineActivity extends BaseActivity {

    private LinearLayout nativeViewContainer;  //原生广告的父容器
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine);

        ImageView ll_fanhui = findViewById(R.id.ll_fanhui);
        ll_fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
    @Override
    protected ViewGroup getBannerViewContainer() {
        if (nativeViewContainer == null) {
            nativeViewContainer = findViewById(R.id.native_view_container);
        }
        return nativeViewContainer;
    }


}
