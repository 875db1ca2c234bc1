package com.zenrerel.smartprivacymanager.pref;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.dialogs.FileMoveDialog;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** Opens one page the way the drawer's About item does. */
    public static PreferenceFragment page(Class<?> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, type.getName());
        for (Fragment f : AppFixture.start(SettingsActivity.class, intent).getFragmentManager().getFragments())
            if (type.isInstance(f)) return (PreferenceFragment) f;
        throw new AssertionError(type);
    }

    public static void tap(PreferenceFragment page, String key) {
        ListView list = page.getView().findViewById(android.R.id.list);
        ListAdapter rows = page.getPreferenceScreen().getRootAdapter();
        int p = 0;
        while (!key.equals(((Preference) rows.getItem(p)).getKey())) p++;
        list.performItemClick(null, p, p);
        AppFixture.idle();
    }

    private static String summary(PreferenceFragment page, String key) {
        return String.valueOf(page.findPreference(key).getSummary());
    }

    private static void choose(int index) {
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, index, index);
        AppFixture.idle();
    }

    public static void installPlayer(String pkg, String label) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.nonLocalizedLabel = label;
        ComponentName player = new ComponentName(pkg, pkg + ".PlayerActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("video/*");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(player);
        pm.addIntentFilterForActivity(player, filter);
    }

    private static List<String> rows(Dialog picker) {
        RecyclerView list = picker.findViewById(R.id.fmList);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.fname)).getText().toString());
        return names;
    }

    public static void open(Dialog picker, String folder) {
        ((RecyclerView) picker.findViewById(R.id.fmList)).getChildAt(rows(picker).indexOf(folder)).performClick();
        AppFixture.idle();
    }

    @Test
    public void drawerSettingsHeadersOpenTheirPages() {
        AppFixture.installed();
        VaultActivity vault = AppFixture.start(VaultActivity.class, new Intent());
        vault.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        SettingsActivity settings = AppFixture.start(SettingsActivity.class, shadowOf(vault).getNextStartedActivity());
        ListAdapter headers = settings.getListView().getAdapter();
        String[] names = {"General", "Appearance", "Advanced", "Backup & Restore", "About"};
        String[] pages = {"General", "Appearance Settings", "Advanced Settings", "Backup and Restore", "About"};
        assertEquals(5, headers.getCount());
        for (int i = 0; i < 5; i++) {
            PreferenceActivity.Header header = (PreferenceActivity.Header) headers.getItem(i);
            assertEquals(names[i], header.title);
            settings.onHeaderClick(header, i);
            AppFixture.idle();
            assertEquals(pages[i], settings.getTitle());
            settings.onBackPressed();
            AppFixture.idle();
            assertEquals("Settings", settings.getTitle());
        }
        // Only the app's own pages may be shown from an intent.
        Intent other = new Intent(settings, SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, "com.zenrerel.smartprivacymanager.ui.PrefLegal$LegalFragment");
        assertThrows(IllegalArgumentException.class, () -> AppFixture.start(SettingsActivity.class, other));
    }

    @Test
    public void generalSlideshowInternalAndDefaultPlayer() throws Exception {
        installPlayer("org.videolan.vlc", "VLC");
        installPlayer("com.media.musicplayer.videoplayer", "Video Player");
        installPlayer("org.example.player", "Example Player");
        installPlayer("com.example.moviebox", "Movie Box");
        PreferenceFragment general = page(GeneralSettingsFrag.class);
        Context context = general.getActivity();
        assertEquals("Each picture shows for 3 seconds", summary(general, "pref_slideshow_duration"));
        tap(general, "pref_slideshow_duration");
        choose(2);
        assertEquals("Each picture shows for 5 seconds", summary(general, "pref_slideshow_duration"));
        assertEquals("5", AppUtils.getStringPreference("pref_slideshow_duration", context));

        tap(general, "pref_use_internal_video_player");
        assertEquals("Videos play in an external player", summary(general, "pref_use_internal_video_player"));
        tap(general, "pref_use_internal_video_player");
        assertEquals("System Analyser internal player is in use", summary(general, "pref_use_internal_video_player"));

        // VLC and the one named package are left out.
        tap(general, "pref_default_video_player");
        ListAdapter players = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        List<Object> offered = Arrays.asList(players.getItem(0), players.getItem(1));
        assertEquals(2, players.getCount());
        assertTrue(offered.containsAll(Arrays.asList("Example Player", "Movie Box")));
        choose(offered.indexOf("Example Player"));
        assertEquals("Example Player", summary(general, "pref_default_video_player"));
        assertEquals("Example Player", AppUtils.getStringPreference("pref_default_video_player", context));
        assertEquals("org.example.player", AppUtils.getStringPreference("pref_default_video_player_package_name", context));

        tap(general, "pref_clear_default_video_player");
        assertEquals("", summary(general, "pref_default_video_player"));
        assertEquals("", AppUtils.getStringPreference("pref_default_video_player", context));
        assertEquals("", AppUtils.getStringPreference("pref_default_video_player_package_name", context));
        assertEquals("cleared default player", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appearancePageShowsViewMode() {
        PreferenceFragment appearance = page(AppearanceSettingsFrag.class);
        assertEquals("View mode", appearance.findPreference("pref_view_mode").getTitle());
        assertEquals("Files show as a List", summary(appearance, "pref_view_mode"));
    }

    @Test
    public void vaultLocationFoundAndMovedIntoChosenFolder() throws Exception {
        File vault = AppFixture.installed();
        File picture = AppFixture.picture(new File(AppFixture.photos(), "Trip/a.png"), 4, 4);
        File chosen = new File(Environment.getExternalStorageDirectory(), "Chosen");
        new File(chosen, "Inner").mkdirs();
        AppUtils.putStringPreference("pref_current_vault_location", "", RuntimeEnvironment.getApplication());
        PreferenceFragment advanced = page(AdvancedSettingsFrag.class);

        tap(advanced, "pref_current_vault_location");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("Getting Vault Location", shadowOf((ProgressDialog) progress).getTitle());
        assertFalse(progress.isShowing());
        assertEquals(vault.getPath(), summary(advanced, "pref_current_vault_location"));

        // The picker starts at the storage root, goes down, and not up past the root.
        tap(advanced, "pref_change_vault_location");
        Dialog picker = ShadowDialog.getLatestDialog();
        TextView path = picker.findViewById(R.id.fileManagerNavigation);
        String root = path.getText().toString();
        assertEquals(Arrays.asList(".SmartSystem", "Chosen", "SmartSystem"), rows(picker));
        open(picker, "Chosen");
        assertEquals(root + " > Chosen", path.getText().toString());
        assertEquals(Arrays.asList("Inner"), rows(picker));
        picker.findViewById(R.id.UP).performClick();
        picker.findViewById(R.id.UP).performClick();
        AppFixture.idle();
        assertEquals(root, path.getText().toString());
        open(picker, "Chosen");
        picker.findViewById(R.id.Select).performClick();
        AppFixture.idle();

        File moved = new File(chosen, ".SmartSystem");
        assertFalse(picker.isShowing());
        assertFalse(vault.exists() || picture.exists());
        assertTrue(new File(moved, ".main/.filess/.ss/.MyPhotos/Trip/a.png").exists());
        assertEquals(moved.getPath(), summary(advanced, "pref_current_vault_location"));
        assertEquals(moved.getPath(), AppUtils.getCurrentVaultLocation(advanced.getActivity()));

        // The vault is not where the settings say: nothing moves.
        AppUtils.putStringPreference("pref_current_vault_location", vault.getPath(), advanced.getActivity());
        tap(advanced, "pref_change_vault_location");
        picker = ShadowDialog.getLatestDialog();
        open(picker, "SmartSystem");
        picker.findViewById(R.id.Select).performClick();
        assertEquals("Error Occured", ShadowToast.getTextOfLatestToast());
        assertTrue(picker.isShowing());
    }

    @Test
    public void clearCacheAndUninstallProtection() throws Exception {
        PreferenceFragment advanced = page(AdvancedSettingsFrag.class);
        Context context = advanced.getActivity();
        File cached = new File(context.getCacheDir(), "thumbs/a.tmp");
        cached.getParentFile().mkdirs();
        assertTrue(cached.createNewFile());
        tap(advanced, "pref_clear_app_cache");
        assertEquals(0, context.getCacheDir().list().length);
        assertTrue(ShadowToast.showedToast("cache cleared"));
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast());

        ComponentName admin = new ComponentName(context, MyAdmin.class);
        tap(advanced, "pref_clear_enable_device_admin");
        Intent request = shadowOf(advanced.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        assertEquals(admin, request.getParcelableExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN));

        DevicePolicyManager dpm = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(admin);
        tap(advanced, "pref_clear_enable_device_admin");
        assertNull(shadowOf(advanced.getActivity()).getNextStartedActivityForResult());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertFalse(dpm.isAdminActive(admin));
        assertEquals("Uninstall protection turned off", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unhideAllListsVaultFoldersAndTakesAllFilesOfOne() throws Exception {
        BackupRestoreFrag none = (BackupRestoreFrag) page(BackupRestoreFrag.class);
        for (String key : new String[]{"pref_unhide_all_image", "pref_unhide_all_video"}) {
            tap(none, key);
            assertEquals(0, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.folderList)).getCount());
        }

        AppFixture.installed();
        File a = AppFixture.picture(new File(AppFixture.photos(), "Trip/a.png"), 4, 4);
        File b = AppFixture.picture(new File(AppFixture.photos(), "Trip/b.png"), 4, 4);
        new File(AppFixture.videos(), "Clips").mkdirs();
        BackupRestoreFrag backup = (BackupRestoreFrag) page(BackupRestoreFrag.class);

        tap(backup, "pref_unhide_all_video");
        assertEquals(3, ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.folderList)).getCount());
        assertTrue(backup.folderNames.containsAll(Arrays.asList("Camera", "Shared", "Clips")));

        tap(backup, "pref_unhide_all_image");
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView folders = chooser.findViewById(R.id.folderList);
        assertEquals(3, folders.getCount());
        assertTrue(backup.folderNames.containsAll(Arrays.asList("Camera", "Shared", "Trip")));
        int trip = backup.folderNames.indexOf("Trip");
        assertEquals("Trip", ((TextView) folders.getChildAt(trip).findViewById(R.id.txtTitle)).getText());
        folders.performItemClick(folders.getChildAt(trip), trip, trip);
        assertFalse(chooser.isShowing());
        assertTrue(ShadowDialog.getLatestDialog() instanceof FileMoveDialog);
        assertEquals(2, backup.selectedPaths.size());
        assertTrue(backup.selectedPaths.containsAll(Arrays.asList(a.getPath(), b.getPath())));
    }

    @Test
    public void vaultMoveRefusesTheVaultItselfAndKeepsItWholeWhenACopyFails() throws Exception {
        File vault = AppFixture.installed();
        File picture = AppFixture.picture(new File(AppFixture.photos(), "Trip/a.png"), 4, 4);
        PreferenceFragment advanced = page(AdvancedSettingsFrag.class);
        tap(advanced, "pref_change_vault_location");
        Dialog picker = ShadowDialog.getLatestDialog();
        open(picker, ".SmartSystem");
        picker.findViewById(R.id.Select).performClick();
        AppFixture.idle();
        assertFalse(new File(vault, ".SmartSystem").exists());
        assertTrue(picture.exists());

        // a file that cannot be read stops the copy
        java.nio.file.Files.createSymbolicLink(new File(picture.getParentFile(), "b.png").toPath(), new File(vault, "none").toPath());
        picker.findViewById(R.id.UP).performClick();
        AppFixture.idle();
        open(picker, "SmartSystem");
        picker.findViewById(R.id.Select).performClick();
        AppFixture.idle();
        assertTrue(picture.exists());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "SmartSystem/.SmartSystem").exists());
        assertTrue(picker.isShowing());
        assertEquals("Error Occured", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void folderDialogsOpenOnFoldersThatCannotBeListed() throws Exception {
        File gone = new File(Environment.getExternalStorageDirectory(), "Gone");
        gone.mkdir();
        PreferenceFragment advanced = page(AdvancedSettingsFrag.class);
        Dialog chooser = new FileMoveDialog(advanced.getActivity(), new ArrayList<String>(), 0, 1);
        AppFixture.idle();
        gone.delete();
        open(chooser, "Gone");
        chooser.findViewById(R.id.NEWFOLDER).performClick();
        assertEquals("New_Folder(1)", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.newFolderrName)).getText().toString());

        ShadowEnvironment.setExternalStorageDirectory(gone.toPath());
        tap(advanced, "pref_change_vault_location");
        assertEquals(0, rows(ShadowDialog.getLatestDialog()).size());
        chooser = new FileMoveDialog(advanced.getActivity(), new ArrayList<String>(), 0, 1);
        chooser.findViewById(R.id.HOME).performClick();
        assertEquals(0, rows(chooser).size());
    }
}
