/*
 * Uses native graphics mode so that drawing the decor view yields real pixels. It names no
 * activity class: the launcher is found through the package manager and loaded by reflection, so
 * the test follows whatever the manifest declares.
 */
package com.bramenex.Cleaner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here (README: mvn -B test -Dtest=Start): resolves the
 * launcher activity through the manifest's MAIN/LAUNCHER intent, creates and resumes it, and
 * writes the screen it shows to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // resolveActivity returns null when no activity in this package matches, and the next line
        // then throws a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
        // asSubclass throws ClassCastException if the resolved class is not an Activity.
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        View view = activity.getWindow().getDecorView();
        // The bitmap is sized from the decor view after setup's layout; createBitmap rejects a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target directory must already
        // exist because FileOutputStream creates no directories.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
