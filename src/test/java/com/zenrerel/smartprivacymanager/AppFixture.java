package com.zenrerel.smartprivacymanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.zenrerel.smartprivacymanager.firstrun.TutorialActivity;
import com.zenrerel.smartprivacymanager.ui.SystemStatusAct;
import com.zenrerel.smartsystem.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Brings the app to the state its own first start leaves: the tutorial skipped (default settings,
 * launch count 1), then the disguise screen's vault set-up and vault finder.
 */
public final class AppFixture {

    private AppFixture() {
    }

    /** Background tasks run at once on the calling thread, so a test reads their result after idle(). */
    public static void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's first start; returns the vault folder it created and found. */
    public static File installed() {
        runTasksInline();
        // FileProvider keeps the storage root it first saw; each test has its own.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ActivityController<TutorialActivity> tutorial = Robolectric.buildActivity(TutorialActivity.class).setup();
        tutorial.get().findViewById(R.id.btn_skip).performClick();
        Intent next = shadowOf(tutorial.get()).getNextStartedActivity();
        start(SystemStatusAct.class, next);
        idle();
        return vault();
    }

    public static File vault() {
        return new File(Environment.getExternalStorageDirectory(), ".SmartSystem");
    }

    public static File photos() {
        return new File(vault(), ".main/.filess/.ss/.MyPhotos");
    }

    public static File videos() {
        return new File(vault(), ".main/.filess/.ss/.MyVideos");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Writes a small real PNG picture of the given size. */
    public static File picture(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
