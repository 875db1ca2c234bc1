package com.zenrerel.smartprivacymanager.security;

import static com.zenrerel.smartprivacymanager.security.LockSetupTest.draw;
import static com.zenrerel.smartprivacymanager.security.LockSetupTest.keys;
import static com.zenrerel.smartprivacymanager.security.LockSetupTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.ui.FakeActivity;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartprivacymanager.ui.VerificationOTP;
import com.zenrerel.smartsystem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void lockSet() {
        AppFixture.installed();
        AppUtils.putStringPreference("vaultPass", "4590", app);
        AppUtils.putStringPreference("pref_recovery_answer", "Notes Plus", app);
        AppUtils.putStringPreference("pref_recovery_email", "me@example.com", app);
    }

    private EnterPassSecurely unlock(String type) {
        return AppFixture.start(EnterPassSecurely.class, new Intent(app, EnterPassSecurely.class).putExtra("type", type));
    }

    private static void type(Activity lock, String text) {
        ((EditText) lock.findViewById(R.id.passET)).setText(text);
    }

    @Test
    public void savedPinOrPasswordOpensTheVaultAndTheFakePasswordTheDecoy() {
        EnterPassSecurely pin = unlock("Pin");
        keys(pin, "4591");
        assertNull(shadowOf(pin).getNextStartedActivity());
        pin.findViewById(R.id.TextView12).performLongClick();
        keys(pin, "4590");
        next(pin, VaultActivity.class);
        keys(pin = unlock("Pin"), "360776");
        next(pin, FakeActivity.class);

        type(pin = unlock("Password"), "4590");
        next(pin, VaultActivity.class);
        type(pin = unlock("Password"), "360776");
        next(pin, FakeActivity.class);

        // No password saved: no typed value opens the vault.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("vaultPass").commit();
        type(pin = unlock("Password"), "99");
        assertNull(shadowOf(pin).getNextStartedActivity());
    }

    @Test
    public void gestureLikeTheSavedOneOpensTheVault() {
        ArrayList<GesturePoint> points = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            points.add(new GesturePoint(20 + 60 * i, 20 + 10 * i, i * 10));
        }
        Gesture saved = new Gesture();
        saved.addStroke(new GestureStroke(points));
        GestureLibrary library = GestureLibraries.fromFile(new File(app.getFilesDir(), "gesture"));
        library.addGesture("pass", saved);
        assertTrue(library.save());

        EnterPassSecurely lock = unlock("Gesture");
        draw(lock.findViewById(R.id.gesturesChecker), 100, 20, 100, 80, 100, 140, 100, 200);
        assertNull(shadowOf(lock).getNextStartedActivity());
        draw(lock.findViewById(R.id.gesturesChecker), 22, 18, 80, 31, 141, 40, 199, 52);
        next(lock, VaultActivity.class);
    }

    private void sayYes(Activity lock) {
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Do you want to reset/recover your password?",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        next(lock, PasswordRecovery.class);
    }

    @Test
    public void recoverKeyAndMenuItemAskThenOpenPasswordRecovery() {
        EnterPassSecurely lock = unlock("Pin");
        lock.findViewById(R.id.TextView10).performClick();
        sayYes(lock);
        shadowOf(lock = unlock("Password")).clickMenuItem(R.id.nav_forgot_pass);
        sayYes(lock);
    }

    @Test
    public void savedAnswerAndEmailOpenTheCodeScreenThenTheChosenSetter() {
        PasswordRecovery recovery = AppFixture.start(PasswordRecovery.class, null);
        ((EditText) recovery.findViewById(R.id.securityAnswer)).setText("Notes Plus");
        ((EditText) recovery.findViewById(R.id.securityMail)).setText("other@example.com");
        recovery.findViewById(R.id.ResetPass).performClick();
        assertEquals("Wrong credentials entered", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(recovery).getNextStartedActivity());
        ((EditText) recovery.findViewById(R.id.securityAnswer)).setText("Notes Plus ");
        ((EditText) recovery.findViewById(R.id.securityMail)).setText("me@example.com ");
        recovery.findViewById(R.id.ResetPass).performClick();
        Intent code = next(recovery, VerificationOTP.class);
        assertEquals("me@example.com", code.getStringExtra("verificationEmailID"));

        VerificationOTP screen = AppFixture.start(VerificationOTP.class, code);
        String[] types = {"Pin", "Password", "Pattern", "Gesture"};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(R.id.enteredOTP)).setText(ReflectionHelpers.<String>getField(screen, "generatedOtp"));
            screen.findViewById(R.id.verifyOtpButton).performClick();
            AlertDialog choose = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(types[i], choose.getListView().getAdapter().getItem(i));
            shadowOf(choose.getListView()).performItemClick(i);
            SetLock lock = AppFixture.start(SetLock.class, next(screen, SetLock.class));
            if (i < 2) {
                assertTrue(lock.findViewById(i == 0 ? R.id.pinET : R.id.passET).isShown());
            } else {
                next(lock, GestureSetter.class);
            }
        }
    }
}
