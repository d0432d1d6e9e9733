/*
 * Stand-in for the maker's ad library's base screen (com.lafonapps.common), which no registry
 * here serves. It is a plain Activity and shows no ads; screens only override the banner
 * container it would fill.
 */
package com.lafonapps.common.base;

import android.app.Activity;
import android.view.ViewGroup;

public class BaseActivity extends Activity {

    /** The view that would hold the ad banner; this stand-in never fills it. */
    protected ViewGroup getBannerViewContainer() {
        return null;
    }
}
