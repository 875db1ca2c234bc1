package com.zenrerel.smartprivacymanager.security;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.ui.FakeActivity;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScratchC2Test {

    static void shot(View v, String name) throws Exception {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        int h = v.getHeight() > 0 ? v.getHeight() : v.getMeasuredHeight();
        int w = v.getWidth() > 0 ? v.getWidth() : v.getMeasuredWidth();
        if (v.getWidth() == 0) v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/c2-" + name + ".png")) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void screens() throws Exception {
        AppFixture.installed();
        GestureSetter setter = AppFixture.start(GestureSetter.class, null);
        LockSetupTest.draw(setter.findViewById(R.id.gesturesOV), 20, 20, 80, 60, 140, 40, 200, 120, 160, 200);
        Dialog d = ShadowDialog.getLatestDialog();
        LockSetupTest.await(() -> ((android.widget.ImageView) d.findViewById(R.id.drawnGesture)).getDrawable() != null);
        shot(d.getWindow().getDecorView(), "gesture-dialog");
        shot(setter.getWindow().getDecorView(), "gesture-setter");

        FakeActivity fake = AppFixture.start(FakeActivity.class, null);
        shot(fake.getWindow().getDecorView(), "fake");
        EnterPassSecurely pin = AppFixture.start(EnterPassSecurely.class, new Intent(RuntimeEnvironment.getApplication(), EnterPassSecurely.class).putExtra("type", "Pin"));
        LockSetupTest.keys(pin, "12");
        shot(pin.getWindow().getDecorView(), "enter-pin");
        SetLock set = AppFixture.start(SetLock.class, new Intent(RuntimeEnvironment.getApplication(), SetLock.class).putExtra("setLockType", "Pin"));
        shot(set.getWindow().getDecorView(), "set-pin");
    }

    @Test
    public void gestureRegistration() throws Exception {
        ShadowLog.stream = System.out;
        Intent extras = new Intent(RuntimeEnvironment.getApplication(), RecoveryEmail.class).putExtra("vaultPass", "")
                .putExtra("isProtectionSet", "true").putExtra("pref_default_lock_screen", "Gesture")
                .putExtra("pref_recovery_answer", "x").putExtra("answerr", "x");
        RecoveryEmail screen = AppFixture.start(RecoveryEmail.class, extras);
        ((EditText) screen.findViewById(R.id.recoverEmail)).setText("me@example.com");
        screen.findViewById(R.id.okkRD).performClick();
        LockSetupTest.await(screen::isFinishing);
        System.out.println("NEXT " + shadowOf(screen).getNextStartedActivity());
    }
}
