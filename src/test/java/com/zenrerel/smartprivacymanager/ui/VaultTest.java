package com.zenrerel.smartprivacymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.pref.MyAdmin;
import com.zenrerel.smartprivacymanager.pref.OtherSettingsFrag;
import com.zenrerel.smartprivacymanager.pref.SettingsActivity;
import com.zenrerel.smartprivacymanager.services.UpdateService;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Comparator;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    private static VaultActivity open() {
        return AppFixture.start(VaultActivity.class, new Intent());
    }

    /** The folder list of a tab, once the screen is laid out. */
    public static RecyclerView list(VaultActivity vault, int tab) {
        View decor = vault.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        ViewPager pager = vault.findViewById(R.id.viewpager);
        return (RecyclerView) ((ViewGroup) pager.getChildAt(tab)).getChildAt(0);
    }

    private static String rows(VaultActivity vault, int tab) {
        RecyclerView list = list(vault, tab);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(text(list.getChildAt(i), R.id.foldername)).append(':').append(text(list.getChildAt(i), R.id.folderfilescount)).append(';');
        }
        return rows.toString();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The heading of the latest dialog, one of the vault's layouts with a close button. */
    private static String heading() {
        View close = ShadowDialog.getLatestDialog().findViewById(R.id.closeBTN);
        return ((TextView) ((ViewGroup) close.getParent()).getChildAt(0)).getText().toString();
    }

    /** Opens the FAB menu; a button of it, if given, is tapped. */
    private static void fab(VaultActivity vault, int button) {
        vault.findViewById(R.id.fabOptions).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        if (button != 0) {
            vault.findViewById(button).performClick();
        }
    }

    @Test
    public void opensTabsOfFolders() throws Exception {
        AppFixture.installed();
        AppFixture.picture(new File(AppFixture.photos(), "Zoo/a"), 10, 10);
        AppFixture.picture(new File(AppFixture.photos(), "Zoo/sub/b"), 10, 10);
        new File(AppFixture.photos(), "apples").mkdir();
        VaultActivity vault = open();
        assertEquals("What's new", heading());
        assertEquals(UpdateService.class.getName(), shadowOf(vault).getNextStartedService().getComponent().getClassName());
        assertEquals("apples:0 media files;Camera:0 media files;Shared:0 media files;Zoo:2 media files;", rows(vault, 0));
        assertEquals("Camera:0 media files;Shared:0 media files;", rows(vault, 1));
        TabLayout tabs = vault.findViewById(R.id.tabs);
        assertEquals("Photos|", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());
        ((ViewPager) vault.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertEquals("|Videos", tabs.getTabAt(0).getText() + "|" + tabs.getTabAt(1).getText());

        assertFalse(list(vault, 0).getLayoutManager() instanceof GridLayoutManager);
        shadowOf(vault).clickMenuItem(R.id.folderView);
        assertTrue(list(vault, 1).getLayoutManager() instanceof GridLayoutManager);
        assertTrue(list(open(), 0).getLayoutManager() instanceof GridLayoutManager);
        VaultActivity recreated = Robolectric.buildActivity(VaultActivity.class, new Intent()).setup().recreate().get();
        shadowOf(recreated).clickMenuItem(R.id.folderView);
        assertFalse(list(recreated, 0).getLayoutManager() instanceof GridLayoutManager);

        shadowOf(vault).clickMenuItem(R.id.removeads);
        Dialog ads = ShadowDialog.getLatestDialog();
        ads.findViewById(R.id.closeDialog).performClick(); // the full-version dialog
        assertFalse(ads.isShowing());

        android.preference.PreferenceManager.getDefaultSharedPreferences(vault).edit().putInt("appcount", 3).commit();
        open();
        assertEquals("Password recovery", heading());
    }

    @Test
    public void newFolder() throws Exception {
        AppFixture.installed();
        VaultActivity vault = open();
        fab(vault, R.id.fab1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New_Folder(3)", text(dialog.getWindow().getDecorView(), R.id.newFolderrName));
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Camera:0 media files;New_Folder(3):0 media files;Shared:0 media files;", rows(vault, 0));

        fab(vault, R.id.fab1);
        dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.newFolderrName);
        name.setText("Camera");
        dialog.findViewById(R.id.ok).performClick();
        assertEquals("Try with another name", name.getError().toString());
        assertTrue(name.getAnimation() != null);
        dialog.findViewById(R.id.ok).performClick(); // the refusal emptied the field
        assertTrue(dialog.isShowing());
        assertEquals(4, AppFixture.photos().list().length);

        // The tab's folder is gone: the count starts again.
        Files.walk(AppFixture.photos().toPath()).sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        fab(vault, R.id.fab1);
        assertEquals("New_Folder(1)", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.newFolderrName));
    }

    @Test
    public void details() throws Exception {
        AppFixture.installed();
        File a = AppFixture.picture(new File(AppFixture.photos(), "Zoo/a"), 10, 10);
        File b = AppFixture.picture(new File(AppFixture.photos(), "Zoo/sub/b"), 20, 10);
        fab(open(), R.id.fab2);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals(AppFixture.photos().getPath() + "/", text(dialog, R.id.detailsPath));
        assertEquals("4 folders", text(dialog, R.id.detailsTotalFolder));
        assertEquals("2 Files", text(dialog, R.id.detailsTotalFiles));
        assertEquals(AppUtils.formatFileSize(String.valueOf(a.length() + b.length())) + " ", text(dialog, R.id.detailsTotalSize));
    }

    private static Intent pick(VaultActivity vault, int item) {
        ((NavigationView) vault.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppFixture.idle();
        return shadowOf(vault).getNextStartedActivity();
    }

    private static Intent uninstall(VaultActivity vault) {
        pick(vault, R.id.nav_uninstall_app);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(vault.getString(R.string.uninstall_msg), text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        return shadowOf(vault).getNextStartedActivity();
    }

    @Test
    public void drawer() {
        AppFixture.installed();
        assertEquals("Set up Email", text(open().findViewById(R.id.nav_view), R.id.navEmail));
        AppUtils.putStringPreference("pref_recovery_email", "me@example.org", RuntimeEnvironment.getApplication());
        VaultActivity vault = open();
        assertEquals("me@example.org", text(vault.findViewById(R.id.nav_view), R.id.navEmail));

        assertEquals(SettingsActivity.class.getName(), pick(vault, R.id.nav_settings).getComponent().getClassName());
        assertEquals(FAQ.class.getName(), pick(vault, R.id.nav_faq).getComponent().getClassName());
        assertEquals(Help.class.getName(), pick(vault, R.id.nav_help).getComponent().getClassName());
        assertEquals(OtherSettingsFrag.class.getName(), pick(vault, R.id.nav_about).getStringExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT));
        Intent share = pick(vault, R.id.nav_share);
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).startsWith("Try out Smart System now!!\nIt is"));
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("market://details?id=" + vault.getPackageName(), pick(vault, R.id.nav_rate_us).getDataString());

        assertEquals("package:" + vault.getPackageName(), uninstall(vault).getDataString());
        assertNull(ShadowToast.getLatestToast());
        DevicePolicyManager policy = vault.getSystemService(DevicePolicyManager.class);
        ComponentName admin = new ComponentName(vault, MyAdmin.class);
        shadowOf(policy).setActiveAdmin(admin);
        assertEquals(Intent.ACTION_DELETE, uninstall(vault).getAction());
        assertFalse(policy.isAdminActive(admin));
        assertEquals(vault.getString(R.string.removed_from_admin), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesDrawerThenFabMenuThenScreen() {
        AppFixture.installed();
        VaultActivity vault = open();
        DrawerLayout drawer = vault.findViewById(R.id.drawer_layout);
        fab(vault, 0);
        drawer.openDrawer(Gravity.START, false);
        list(vault, 0);
        vault.onBackPressed();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 50; i++) { // the drawer slides shut as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            vault.getWindow().getDecorView().draw(canvas);
        }
        AppFixture.idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(View.VISIBLE, vault.findViewById(R.id.obstructor).getVisibility());
        vault.onBackPressed();
        assertEquals(View.GONE, vault.findViewById(R.id.obstructor).getVisibility());
        assertFalse(vault.isFinishing());
        vault.onBackPressed();
        assertTrue(vault.isFinishing());
    }
}
