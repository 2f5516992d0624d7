package com.galvavik.myspinners;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The host's part of a start, as Android would do it: sounds for MediaPlayer, the launcher
 * activity, the activity it asks for. Saves each screen under target/. Run with -Dtest=LaunchExample.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchExample {
    /**
     * As on a device: MediaPlayer gets its raw sounds, and frames come at their own times instead
     * of moving the clock on with each redraw.
     */
    static void host() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
    }

    /** Lets the main thread's clock run on, as time passes on a device. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity that an intent names, as the system does. */
    private static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().get();
    }

    @Test
    public void launch() throws Exception {
        host();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(MyConfig.PACKAGE);
        Activity intro = start(launch);
        idle(700);
        save(intro, "target/intro.png");

        idle(60_000);
        Activity main = start(shadowOf(intro).getNextStartedActivity());
        idle(700);
        save(main, "target/main.png");
    }

    private static void save(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(activity.getLocalClassName() + " screen saved to " + path);
    }
}
