/*
 * Runs the single start test from a plain main method so the app can be launched and looked at
 * without a device. Robolectric starts whichever activity the manifest marks as the launcher. The
 * code then waits on that activity's recycler through PhotoIndexTest, draws the whole window into
 * a bitmap, saves it as a PNG and prints what it found.
 */
package com.mivorio.dev750372.app874458;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command: launches the manifest's MAIN/LAUNCHER activity under Robolectric at a phone's
 * size, waits for the thumbnails, writes the screen to target/screenshot.png and prints the title
 * and the number of thumbnails shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    public static void main(String[] args) {
        // Request.method selects only start, but the class's RunWith and Config annotations still
        // apply, so the method runs inside a Robolectric sandbox at the phone configuration.
        Result result = new JUnitCore().run(Request.method(StartApp.class, "start"));
        if (!result.wasSuccessful()) {
            // A failed run always has at least one failure, so get(0) is present; only the first
            // trace is printed.
            System.err.println(result.getFailures().get(0).getTrace());
        }
        // Robolectric leaves worker threads behind, so the launcher ends the process itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // Resolved from the manifest's MAIN/LAUNCHER filter; if none is declared this is null and
        // the next line throws, which fails the run and exits with 1.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, resume and visible, so the decor view
        // is laid out before it is measured below.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        int thumbnails = PhotoIndexTest.waitForThumbnails((RecyclerView) activity.findViewById(R.id.recycler));

        View screen = activity.getWindow().getDecorView();
        // The size comes from the w360dp-h640dp-xxhdpi qualifiers: at xxhdpi's density of 3 the
        // window is about 1080 by 1920 pixels. createBitmap throws if either side is zero.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and a missing target folder makes
        // FileOutputStream throw.
        File file = new File("target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Title: " + activity.getTitle());
        System.out.println("Thumbnails shown: " + thumbnails);
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
