package com.zenrerel.smartprivacymanager.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;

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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class LockSetupTest {

    private final Application app = RuntimeEnvironment.getApplication();

    static Intent next(Activity activity, Class<?> expected) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Draws one stroke through the given x,y points on the gesture pad. */
    static void draw(View pad, float... xy) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xy.length - 2 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xy[i], xy[i + 1], 0));
        }
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppFixture.idle();
        }
    }

    static final int[] KEYS = {R.id.TextView11, R.id.TextView01, R.id.TextView02, R.id.TextView03, R.id.TextView04,
            R.id.TextView05, R.id.TextView06, R.id.TextView07, R.id.TextView08, R.id.TextView09};

    static void keys(Activity lock, String digits) {
        for (char c : digits.toCharArray()) {
            lock.findViewById(KEYS[c - '0']).performClick();
        }
    }

    @Test
    public void eachLockChoiceOpensItsSetter() {
        int[] buttons = {R.id.pin, R.id.password, R.id.gestures};
        String[] types = {"Pin", "Password", "Gesture"};
        for (int i = 0; i < 3; i++) {
            SetPassWordAct choice = AppFixture.start(SetPassWordAct.class, null);
            choice.findViewById(buttons[i]).performClick();
            Intent setter = next(choice, SetLock.class);
            assertEquals(types[i], setter.getStringExtra("setLockType"));
            assertTrue(choice.isFinishing());

            SetLock lock = AppFixture.start(SetLock.class, setter);
            if (i == 2) {
                next(lock, GestureSetter.class);
            } else {
                assertNotNull(lock.findViewById(i == 0 ? R.id.pinET : R.id.passET));
            }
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
            lock.findViewById(R.id.continu).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(lock).getNextStartedActivity());

        delete.performLongClick();
        keys(lock, "4590");
        lock.findViewById(R.id.continu).performClick();
        Intent answer = next(lock, SecurityQuestions.class);
        assertEquals("4590", answer.getStringExtra("vaultPass"));
        assertEquals("4590", answer.getStringExtra("input"));
        assertEquals("Pin", answer.getStringExtra("pref_default_lock_screen"));

        lock = AppFixture.start(SetLock.class, new Intent(app, SetLock.class).putExtra("setLockType", "Password"));
        ((EditText) lock.findViewById(R.id.passET)).setText("abc");
        lock.findViewById(R.id.continu).performClick();
        assertEquals("Password cannot be less than 4 characters", ShadowToast.getTextOfLatestToast());
        ((EditText) lock.findViewById(R.id.passET)).setText("secret");
        lock.findViewById(R.id.continu).performClick();
        assertEquals("Password", next(lock, SecurityQuestions.class).getStringExtra("pref_default_lock_screen"));
    }

    @Test
    public void drawnGestureIsConfirmedAndSaved() throws Exception {
        GestureSetter setter = AppFixture.start(GestureSetter.class, null);
        GestureOverlayView pad = setter.findViewById(R.id.gesturesOV);
        draw(pad, 20, 20, 80, 30, 140, 40, 200, 50);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        ImageView picture = confirm.findViewById(R.id.drawnGesture);
        await(() -> picture.getDrawable() != null);

        confirm.findViewById(R.id.NegativeBtn).performClick();
        assertFalse(confirm.isShowing());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(pad.getGesture());
        assertNull(shadowOf(setter).getNextStartedActivity());

        draw(pad, 20, 20, 80, 30, 140, 40, 200, 50);
        Dialog again = ShadowDialog.getLatestDialog();
        again.findViewById(R.id.positiveBtn).performClick();
        Intent answer = next(setter, SecurityQuestions.class);
        assertEquals("Gesture", answer.getStringExtra("pref_default_lock_screen"));
        GestureLibrary saved = GestureLibraries.fromFile(new File(app.getFilesDir(), "gesture"));
        assertTrue(saved.load());
        assertEquals(1, saved.getGestures("pass").size());
    }

    @Test
    public void securityAnswerSuggestsInstalledAppsAndIsRequired() {
        installApp("com.example.notes", "Notes Plus", 0);
        installApp("com.example.dialer", "System Dialer", ApplicationInfo.FLAG_SYSTEM);
        Intent extras = new Intent(app, SecurityQuestions.class).putExtra("vaultPass", "4590")
                .putExtra("isProtectionSet", "true").putExtra("pref_default_lock_screen", "Pin").putExtra("input", "4590");
        AppFixture.runTasksInline();
        SecurityQuestions screen = AppFixture.start(SecurityQuestions.class, extras);
        AutoCompleteTextView answer = screen.findViewById(R.id.recoverYAnswer);
        List<Object> offered = new ArrayList<>();
        ListAdapter adapter = answer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            offered.add(adapter.getItem(i));
        }
        assertTrue(offered.toString(), offered.contains("Notes Plus"));
        assertFalse(offered.contains("System Dialer"));

        screen.findViewById(R.id.okkRD).performClick();
        assertEquals("Security Answer cannot be empty", answer.getError().toString());
        answer.setText("Notes Plus ");
        screen.findViewById(R.id.okkRD).performClick();
        Intent email = next(screen, RecoveryEmail.class);
        assertEquals("Notes Plus", email.getStringExtra("pref_recovery_answer"));
        assertEquals("4590", email.getStringExtra("vaultPass"));
        assertEquals("4590", email.getStringExtra("input"));
        assertEquals("Pin", email.getStringExtra("pref_default_lock_screen"));
    }

    private void installApp(String name, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void recoveryEmailIsCheckedSavedAndOpensTheVault() throws Exception {
        Intent extras = new Intent(app, RecoveryEmail.class).putExtra("vaultPass", "4590")
                .putExtra("isProtectionSet", "true").putExtra("pref_default_lock_screen", "Pin")
                .putExtra("pref_recovery_answer", "Notes Plus").putExtra("input", "4590").putExtra("answerr", "Notes Plus");
        RecoveryEmail screen = AppFixture.start(RecoveryEmail.class, extras);
        EditText email = screen.findViewById(R.id.recoverEmail);
        screen.findViewById(R.id.okkRD).performClick();
        assertEquals("Recovery Email cannot be empty", email.getError().toString());
        email.setText("me@example");
        screen.findViewById(R.id.okkRD).performClick();
        assertEquals("Enter valid Email Address", email.getError().toString());
        assertFalse(AppUtils.isProtectionEnabled(app));

        email.setText("me@example.com");
        screen.findViewById(R.id.okkRD).performClick();
        assertTrue(AppUtils.isProtectionEnabled(app));
        assertEquals("4590", AppUtils.getStringPreference("vaultPass", app));
        assertEquals("Pin", AppUtils.getDefaultLockScreen(app));
        assertEquals("Notes Plus", AppUtils.getStringPreference("pref_recovery_answer", app));
        assertEquals("me@example.com", AppUtils.getStringPreference("pref_recovery_email", app));
        // no backend runs here: the failed registration still opens the vault
        await(screen::isFinishing);
        next(screen, VaultActivity.class);
    }
}
