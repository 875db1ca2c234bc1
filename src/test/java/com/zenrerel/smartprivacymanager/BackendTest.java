package com.zenrerel.smartprivacymanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.security.EnterPassSecurely;
import com.zenrerel.smartprivacymanager.security.GestureSetter;
import com.zenrerel.smartprivacymanager.security.LockSetupTest;
import com.zenrerel.smartprivacymanager.security.PasswordRecovery;
import com.zenrerel.smartprivacymanager.security.RecoveryEmail;
import com.zenrerel.smartprivacymanager.security.SecurityQuestions;
import com.zenrerel.smartprivacymanager.security.SetPassWordAct;
import com.zenrerel.smartprivacymanager.ui.SystemStatusAct;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartprivacymanager.ui.VerificationOTP;
import com.zenrerel.smartsystem.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/** The four backend requests against the stand-in (stubs/backend) on loopback port 8642. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File data;
    private Process backend;

    @Before
    public void startBackend() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device42");
        data = tmp.newFolder();
        backend = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/backend/BackendStandIn.java", "8642", data.getPath())
                .redirectErrorStream(true).redirectOutput(new File(data, "log.txt")).start();
        await(() -> {
            try (Socket socket = new Socket("127.0.0.1", 8642)) {
                return true;
            } catch (IOException e) {
                return false;
            }
        }, 30);
        assertTrue("port 8642 taken by another server", backend.isAlive());
    }

    @After
    public void stopBackend() throws Exception {
        backend.destroy();
        backend.waitFor();
    }

    @Test
    public void finishingLockSetupRegistersTheDeviceAndOpensTheVault() throws Exception {
        Intent extras = new Intent(app, RecoveryEmail.class).putExtra("vaultPass", "1234")
                .putExtra("isProtectionSet", "true").putExtra("pref_default_lock_screen", "Pin")
                .putExtra("pref_recovery_answer", "blue").putExtra("input", "1234").putExtra("answerr", "blue");
        RecoveryEmail activity = AppFixture.start(RecoveryEmail.class, extras);
        EditText email = activity.findViewById(R.id.recoverEmail);

        email.setText("me@example.com");
        activity.findViewById(R.id.okkRD).performClick();
        await(activity::isFinishing, 10);
        assertEquals("Pin,blue,me@example.com,1234", load("devices.properties").getProperty("device42"));
        assertEquals(VaultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(AppUtils.isProtectionEnabled(app));
    }

    @Test
    public void holdingTheLogoRestoresARegisteredPinAccount() throws Exception {
        Files.write(new File(data, "devices.properties").toPath(),
                Collections.singletonList("device42=Pin,blue,me@example.com,1234"));
        SystemStatusAct screen = disguiseScreenOnFirstEntry();

        holdLogo(screen);
        await(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        assertEquals("Welcome back User.", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnterPassSecurely.class.getName(), next.getComponent().getClassName());
        assertEquals("Pin", next.getStringExtra("type"));
        assertEquals("Pin", AppUtils.getDefaultLockScreen(app));
        assertEquals("blue", AppUtils.getStringPreference("pref_recovery_answer", app));
        assertEquals("me@example.com", AppUtils.getStringPreference("pref_recovery_email", app));
        assertEquals("1234", AppUtils.getStringPreference("vaultPass", app));
        assertTrue(AppUtils.isProtectionEnabled(app));
    }

    @Test
    public void aGestureAccountIsRegisteredAndRestoredWithItsRecovery() throws Exception {
        GestureSetter setter = AppFixture.start(GestureSetter.class, null);
        LockSetupTest.draw(setter.findViewById(R.id.gesturesOV), 20, 20, 80, 30, 140, 40, 200, 50);
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        SecurityQuestions questions = AppFixture.start(SecurityQuestions.class, shadowOf(setter).getNextStartedActivity());
        ((EditText) questions.findViewById(R.id.recoverYAnswer)).setText("blue");
        questions.findViewById(R.id.okkRD).performClick();
        RecoveryEmail email = AppFixture.start(RecoveryEmail.class, shadowOf(questions).getNextStartedActivity());
        ((EditText) email.findViewById(R.id.recoverEmail)).setText("me@example.com");
        email.findViewById(R.id.okkRD).performClick();
        await(email::isFinishing, 10);
        assertEquals("Gesture,blue,me@example.com,", load("devices.properties").getProperty("device42"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit(); // installed again
        SystemStatusAct screen = disguiseScreenOnFirstEntry();
        holdLogo(screen);
        await(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        assertEquals("Welcome back User.", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("Gesture", next.getStringExtra("type"));
        EnterPassSecurely lock = AppFixture.start(EnterPassSecurely.class, next);
        assertEquals("Enter Lock Gesture", lock.getSupportActionBar().getTitle());
        shadowOf(lock).clickMenuItem(R.id.nav_forgot_pass);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PasswordRecovery recovery = AppFixture.start(PasswordRecovery.class, shadowOf(lock).getNextStartedActivity());
        ((EditText) recovery.findViewById(R.id.securityAnswer)).setText("blue");
        ((EditText) recovery.findViewById(R.id.securityMail)).setText("me@example.com");
        recovery.findViewById(R.id.ResetPass).performClick();
        assertEquals("me@example.com", shadowOf(recovery).getNextStartedActivity().getStringExtra("verificationEmailID"));
    }

    @Test
    public void holdingTheLogoSetsUpAnUnknownDeviceAndNeedsTheBackend() throws Exception {
        SystemStatusAct screen = disguiseScreenOnFirstEntry();

        holdLogo(screen);
        await(() -> shadowOf(screen).peekNextStartedActivity() != null, 10);
        assertEquals(SetPassWordAct.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        stopBackend();
        holdLogo(screen);
        await(() -> ShadowToast.getTextOfLatestToast() != null, 10);
        assertEquals("You need to be connected to Internet to setup your account for the first time",
                ShadowToast.getTextOfLatestToast());
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(app).getInt(app.getString(R.string.appcount), -1));
    }

    @Test
    public void recoveryCodeIsMailedVerifiedAndResent() throws Exception {
        VerificationOTP activity = AppFixture.start(VerificationOTP.class,
                new Intent(app, VerificationOTP.class).putExtra("verificationEmailID", "me@example.com"));
        EditText otp = activity.findViewById(R.id.enteredOTP);
        String code = mailed(1);
        assertTrue(code.matches("[1-9][0-9]{3}"));

        otp.setText("0000");
        activity.findViewById(R.id.verifyOtpButton).performClick();
        assertEquals(app.getString(R.string.wrong_otp), otp.getError().toString());

        activity.findViewById(R.id.resendOTPButton).performClick();
        otp.setText(mailed(2));
        activity.findViewById(R.id.verifyOtpButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Pin", dialog.getListView().getAdapter().getItem(0));
    }

    private SystemStatusAct disguiseScreenOnFirstEntry() {
        AppFixture.installed();
        ShadowToast.reset();
        return AppFixture.start(SystemStatusAct.class, new Intent(app, SystemStatusAct.class));
    }

    private void holdLogo(SystemStatusAct screen) {
        screen.findViewById(R.id.vaultHeaderLogoImg)
                .dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        int seconds = Integer.parseInt(AppUtils.getStringPreference("pref_default_lock_screen_duration", app));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits for the outbox to hold the given number of mails; returns the last mailed code. */
    private String mailed(int count) throws Exception {
        File outbox = new File(data, "outbox.txt");
        await(() -> {
            try {
                return outbox.exists() && Files.readAllLines(outbox.toPath()).size() == count;
            } catch (IOException e) {
                return false;
            }
        }, 10);
        List<String> lines = Files.readAllLines(outbox.toPath());
        String[] mail = lines.get(count - 1).split(" ");
        assertEquals("me@example.com", mail[0]);
        return mail[1];
    }

    private Properties load(String name) throws IOException {
        Properties properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(data, name))) {
            properties.load(in);
        }
        return properties;
    }

    /** Idles the main looper (where Volley delivers) until done, for at most the given seconds. */
    private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppFixture.idle();
            Thread.sleep(50);
        }
    }
}
