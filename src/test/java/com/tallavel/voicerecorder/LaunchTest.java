/*
 * Runs under Robolectric with native graphics. It resolves the launcher activity through the
 * package manager and builds it with setup(). It then checks the recorder screen's first state,
 * draws the decor view into a bitmap and writes it as a PNG to target/start.png.
 */
package com.tallavel.voicerecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app as Android does, from the manifest's launcher entry, and saves its first
 * screen to target/start.png. The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

    @Test
    public void launcherOpensTheRecorderScreen() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher class comes from the manifest's launch intent, so the test follows
        // whichever activity is declared as the launcher.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, so the views are attached
        // and laid out before they are checked and drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.timer)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.record).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.play).getVisibility());
        assertTrue(activity.findViewById(R.id.duanluying).isShown());

        View screen = activity.getWindow().getDecorView();
        // The decor view only has a size once setup() has made it visible; a zero width or height
        // would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/start.png");
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
