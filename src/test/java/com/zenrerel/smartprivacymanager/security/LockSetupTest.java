package com.zenrerel.smartprivacymanager.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GestureOverlayView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LockSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();
    static final int[] KEYS = {R.id.TextView11, R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04,
            R.id.TextView05, R.id.TextView06, R.id.TextView07, R.id.TextView08, R.id.TextView09};

    static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    static void keys(Activity lock, String digits) {
        for (char c : digits.toCharArray()) {
            lock.findViewById(KEYS[c - '0']).performClick();
        }
    }

    /** Draws one stroke through the given x,y points on the gesture pad. */
    public static void draw(View pad, float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, action, xy[i], xy[i + 1], 0));
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppFixture.idle();
        }
    }

    private void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    @Test
    public void eachLockChoiceOpensItsSetter() {
        int[] buttons = {R.id.pin, R.id.password, R.id.gestures};
        String[] types = {"Pin", "Password", "Gesture"};
        for (int i = 0; i < 3; i++) {
            SetPassWordAct choice = AppFixture.start(SetPassWordAct.class, null);
            click(choice, buttons[i]);
            assertEquals(types[i], next(choice, SetLock.class).getStringExtra("setLockType"));
        }
    }

    @Test
    public void pinKeypadAndContinueRules() {
        AppFixture.installed();
        SetLock lock = AppFixture.start(SetLock.class, new Intent(app, SetLock.class).putExtra("setLockType", "Pin"));
        EditText pin = lock.findViewById(R.id.pinET);
        View delete = lock.findViewById(R.id.TextView12);
        keys(lock, "1230");
        delete.performClick();
        assertEquals("123", pin.getText().toString());
        delete.performLongClick();
        assertEquals("", pin.getText().toString());

        String[] typed = {"", "123", "360776"};
        String[] toasts = {"Pin cannot be empty", "Pin cannot be less than 4 digits", "Pin cannot be same as your Fake Password!"};
        for (int i = 0; i < 3; i++) {
            delete.performLongClick();
            keys(lock, typed[i]);
            click(lock, R.id.continu);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(lock).getNextStartedActivity());

        delete.performLongClick();
        keys(lock, "4590");
        click(lock, R.id.continu);
        Intent answer = next(lock, SecurityQuestions.class);
        assertEquals("4590", answer.getStringExtra("vaultPass"));
        assertEquals("Pin", answer.getStringExtra("pref_default_lock_screen"));

        lock = AppFixture.start(SetLock.class, new Intent(app, SetLock.class).putExtra("setLockType", "Password"));
        ((EditText) lock.findViewById(R.id.passET)).setText("360776");
        click(lock, R.id.continu);
        assertEquals("Password cannot be same as your Fake Password!", ShadowToast.getTextOfLatestToast());
        ((EditText) lock.findViewById(R.id.passET)).setText("secret");
        click(lock, R.id.continu);
        assertEquals("secret", next(lock, SecurityQuestions.class).getStringExtra("vaultPass"));
    }

    @Test
    public void drawnGestureIsConfirmedAndSaved() throws Exception {
        GestureSetter setter = AppFixture.start(GestureSetter.class, null);
        GestureOverlayView pad = setter.findViewById(R.id.gesturesOV);
        draw(pad, 20, 20, 80, 30, 140, 40, 200, 50);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        await(() -> ((ImageView) confirm.findViewById(R.id.drawnGesture)).getDrawable() != null);
        confirm.findViewById(R.id.NegativeBtn).performClick();
        assertFalse(confirm.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(pad.getGesture());
        assertNull(shadowOf(setter).getNextStartedActivity());

        draw(pad, 20, 20, 80, 30, 140, 40, 200, 50);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        assertEquals("Gesture", next(setter, SecurityQuestions.class).getStringExtra("pref_default_lock_screen"));
        GestureLibrary saved = GestureLibraries.fromFile(new File(app.getFilesDir(), "gesture"));
        assertTrue(saved.load());
        assertEquals(1, saved.getGestures("pass").size());
    }

    private void installApp(String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example." + flags;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void securityAnswerSuggestsInstalledAppsAndIsRequired() {
        installApp("Notes Plus", 0);
        installApp("System Dialer", ApplicationInfo.FLAG_SYSTEM);
        AppFixture.runTasksInline();
        SecurityQuestions screen = AppFixture.start(SecurityQuestions.class, new Intent(app, SecurityQuestions.class)
                .putExtra("vaultPass", "4590").putExtra("pref_default_lock_screen", "Pin").putExtra("input", "4590"));
        AutoCompleteTextView answer = screen.findViewById(R.id.recoverYAnswer);
        String offered = "";
        for (int i = 0; i < answer.getAdapter().getCount(); i++) {
            offered += answer.getAdapter().getItem(i) + ";";
        }
        assertTrue(offered, offered.contains("Notes Plus;"));
        assertFalse(offered, offered.contains("System Dialer"));

        click(screen, R.id.okkRD);
        assertEquals("Security Answer cannot be empty", answer.getError().toString());
        answer.setText("Notes Plus ");
        click(screen, R.id.okkRD);
        Intent email = next(screen, RecoveryEmail.class);
        assertEquals("Notes Plus", email.getStringExtra("pref_recovery_answer"));
        assertEquals("4590", email.getStringExtra("vaultPass"));
        assertEquals("Pin", email.getStringExtra("pref_default_lock_screen"));
    }

    @Test
    public void recoveryEmailIsCheckedSavedAndOpensTheVault() throws Exception {
        RecoveryEmail screen = AppFixture.start(RecoveryEmail.class, new Intent(app, RecoveryEmail.class)
                .putExtra("vaultPass", "4590").putExtra("isProtectionSet", "true").putExtra("pref_default_lock_screen", "Pin")
                .putExtra("pref_recovery_answer", "Notes Plus").putExtra("input", "4590").putExtra("answerr", "Notes Plus"));
        EditText email = screen.findViewById(R.id.recoverEmail);
        click(screen, R.id.okkRD);
        assertEquals("Recovery Email cannot be empty", email.getError().toString());
        email.setText("me@example");
        click(screen, R.id.okkRD);
        assertEquals("Enter valid Email Address", email.getError().toString());
        assertFalse(AppUtils.isProtectionEnabled(app));

        email.setText("me@example.com");
        click(screen, R.id.okkRD);
        assertTrue(AppUtils.isProtectionEnabled(app));
        assertEquals("4590", AppUtils.getStringPreference("vaultPass", app));
        assertEquals("Pin", AppUtils.getDefaultLockScreen(app));
        assertEquals("Notes Plus", AppUtils.getStringPreference("pref_recovery_answer", app));
        assertEquals("me@example.com", AppUtils.getStringPreference("pref_recovery_email", app));
        // no backend runs here: the failed registration opens the vault all the same
        await(screen::isFinishing);
        next(screen, VaultActivity.class);
    }
}
