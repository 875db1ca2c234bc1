package com.zenrerel.smartprivacymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.data.PieData;
import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.firstrun.TutorialActivity;
import com.zenrerel.smartprivacymanager.security.EnterPassSecurely;
import com.zenrerel.smartprivacymanager.security.SetPassWordAct;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DisguiseScreenTest {

    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static TextView findText(View view, String prefix) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), prefix);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean press(View view, int action) {
        long now = SystemClock.uptimeMillis();
        return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    @Test
    public void firstRunBuildsTheVaultAndShowsChartsAndTooltip() throws Exception {
        AppFixture.runTasksInline();
        TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        tutorial.findViewById(R.id.btn_skip).performClick();
        SystemStatusAct screen = AppFixture.start(SystemStatusAct.class, shadowOf(tutorial).getNextStartedActivity());
        assertEquals("System Analyser", screen.getSupportActionBar().getTitle());

        File vault = AppFixture.vault();
        for (String dir : new String[]{".MyPhotos/Camera", ".MyPhotos/Shared", ".MyVideos/Camera", ".MyVideos/Shared"}) {
            assertTrue(dir, new File(vault, ".main/.filess/.ss/" + dir).isDirectory());
        }
        assertTrue(new File(vault, ".ssvaultDef_81Storage").isFile());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "SmartSystem").isDirectory());
        assertEquals(vault.getPath(), prefs.getString("pref_current_vault_location", null));

        screen.measureThread.join();
        for (int id : new int[]{R.id.internalRootChart, R.id.internalSDChart}) {
            PieData data = ReflectionHelpers.getField(screen.findViewById(id), "data");
            assertTrue(data.getXVals().get(0).matches("Used Space [\\d.]+/[\\d.]+ GB"));
            assertTrue(data.getXVals().get(1).matches("Free Space [\\d.]+/[\\d.]+ GB"));
        }
        assertEquals(100f, ((PieData) ReflectionHelpers.getField(screen.findViewById(R.id.internalSDChart), "data")).getYValueSum(), 0.01f);

        View decor = screen.getWindow().getDecorView();
        TextView tip = findText(decor, "Tap and hold on the logo above to launch your Vault.");
        assertTrue(tip.isShown());
        press(decor, MotionEvent.ACTION_DOWN);
        press(decor, MotionEvent.ACTION_UP);
        assertNull(findText(decor, "Tap and hold on the logo"));
    }

    @Test
    public void rateDialogOnEveryFourteenthLaunchAndReviewMenuOpenTheStorePage() {
        AppFixture.installed();
        String store = "market://details?id=" + RuntimeEnvironment.getApplication().getPackageName();
        prefs.edit().putInt("appcount", 13).commit();
        AppFixture.start(SystemStatusAct.class, null);
        assertNull(ShadowDialog.getLatestDialog());

        prefs.edit().putInt("appcount", 14).commit();
        SystemStatusAct screen = AppFixture.start(SystemStatusAct.class, null);
        AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(store, page.getDataString());

        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        assertEquals(1, menu.size());
        assertTrue(screen.onOptionsItemSelected(menu.findItem(R.id.menu_review)));
        assertEquals(store, shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void holdingTheLogoOpensLockSetupOrTheUnlockScreen() {
        AppFixture.installed();
        prefs.edit().putInt("appcount", 2).commit();
        SystemStatusAct screen = AppFixture.start(SystemStatusAct.class, null);
        View logo = screen.findViewById(R.id.vaultHeaderLogoImg);
        press(logo, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        press(logo, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(screen).getNextStartedActivity());

        press(logo, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(SetPassWordAct.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        prefs.edit().putString("isProtectionSet", "true").putString("pref_default_lock_screen", "Pin")
                .putString("pref_default_lock_screen_duration", "3").commit();
        screen = AppFixture.start(SystemStatusAct.class, null);
        logo = screen.findViewById(R.id.vaultHeaderLogoImg);
        press(logo, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(screen).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent unlock = shadowOf(screen).getNextStartedActivity();
        assertEquals(EnterPassSecurely.class.getName(), unlock.getComponent().getClassName());
        assertEquals("Pin", unlock.getStringExtra("type"));
    }
}
