package com.zenrerel.smartprivacymanager.firstrun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.ui.SystemStatusAct;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    private static final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
            Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};
    private static final int G = PackageManager.PERMISSION_GRANTED, D = PackageManager.PERMISSION_DENIED;

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    private static String next(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void grantAsksForTheFourPermissionsThenTutorialFirstAndDisguiseScreenLater() {
        PermissionsActivity screen = AppFixture.start(PermissionsActivity.class, null);
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.grantPermissionsBtn).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(33, request.requestCode);
        assertArrayEquals(ALL, request.requestedPermissions);

        shadowOf(app).grantPermissions(ALL);
        screen.onRequestPermissionsResult(33, ALL, new int[]{G, G, G, G});
        assertEquals(TutorialActivity.class.getName(), next(screen));
        assertTrue(screen.isFinishing());

        // Permissions already granted: launch count 0 goes to the tutorial, a later one to the disguise screen.
        assertEquals(TutorialActivity.class.getName(), next(AppFixture.start(PermissionsActivity.class, null)));
        prefs.edit().putInt("appcount", 1).commit();
        assertEquals(SystemStatusAct.class.getName(), next(AppFixture.start(PermissionsActivity.class, null)));
        assertEquals(2, prefs.getInt("appcount", 0));
    }

    @Test
    public void refusalShowsTheSnackbarOrTheRationaleDialog() {
        PermissionsActivity screen = AppFixture.start(PermissionsActivity.class, null);
        screen.onRequestPermissionsResult(33, ALL, new int[]{D, G, G, G});
        AppFixture.idle();
        TextView text = screen.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("Please enable all the permissions to continue further.", text.getText().toString());
        screen.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());

        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        screen.onRequestPermissionsResult(33, ALL, new int[]{G, G, D, G});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().startsWith("These permissions are required"));
        assertNull(shadowOf(screen).getLastRequestedPermission());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertEquals(33, shadowOf(screen).getLastRequestedPermission().requestCode);
        assertFalse(screen.isFinishing());

        screen.onRequestPermissionsResult(33, ALL, new int[]{G, G, D, G});
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFixture.idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void tutorialWalksFourSlidesSavesTheDefaultsAndRunsOnce() {
        TutorialActivity tutorial = AppFixture.start(TutorialActivity.class, null);
        ViewPager pager = tutorial.findViewById(R.id.view_pager);
        LinearLayout dots = tutorial.findViewById(R.id.layoutDots);
        Button nextButton = tutorial.findViewById(R.id.btn_next);
        int[] active = app.getResources().getIntArray(R.array.array_dot_active);
        int[] inactive = app.getResources().getIntArray(R.array.array_dot_inactive);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(active[0], ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        assertEquals(inactive[0], ((TextView) dots.getChildAt(3)).getCurrentTextColor());

        for (int i = 0; i < 3; i++) {
            nextButton.performClick();
        }
        AppFixture.idle();
        assertEquals(3, pager.getCurrentItem());
        assertEquals(active[3], ((TextView) dots.getChildAt(3)).getCurrentTextColor());
        assertEquals(inactive[3], ((TextView) dots.getChildAt(0)).getCurrentTextColor());
        assertEquals(app.getString(R.string.gotit), nextButton.getText().toString());
        assertFalse(tutorial.findViewById(R.id.btn_skip).isShown());

        nextButton.performClick();
        assertEquals(SystemStatusAct.class.getName(), next(tutorial));
        assertEquals("ss-vault-1", prefs.getString("apptoken", null));
        assertEquals("1.0", prefs.getString("pref_app_version", null));
        assertTrue(prefs.getString("appinstalleddate", "").matches("\\d\\d/\\d\\d/\\d{4} "));
        assertTrue(prefs.getString("appinstalledtime", "").matches("\\d\\d:\\d\\d:\\d\\d"));
        assertEquals("1", prefs.getString("pref_sort_type", null));
        assertEquals("360776", prefs.getString("pref_default_fake_password", null));
        assertEquals("2", prefs.getString("pref_view_mode", null));
        assertEquals("1", prefs.getString("pref_default_lock_screen_duration", null));
        assertEquals(1, prefs.getInt("appcount", 0));
        assertFalse(new FirstRunPrefs(app).isFirstTimeLaunch());

        TutorialActivity again = Robolectric.buildActivity(TutorialActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(SystemStatusAct.class.getName(), next(again));
        assertEquals(2, prefs.getInt("appcount", 0));
    }
}
