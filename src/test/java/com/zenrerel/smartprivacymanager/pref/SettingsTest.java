package com.zenrerel.smartprivacymanager.pref;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static PreferenceFragment page(Class<?> frag) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class);
        i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, frag.getName());
        SettingsActivity s = AppFixture.start(SettingsActivity.class, i);
        for (Fragment f : s.getFragmentManager().getFragments())
            if (frag.isInstance(f)) return (PreferenceFragment) f;
        throw new AssertionError("no " + frag);
    }

    static void click(PreferenceFragment f, String key) {
        ListView lv = f.getView().findViewById(android.R.id.list);
        ListAdapter a = f.getPreferenceScreen().getRootAdapter();
        for (int p = 0; p < a.getCount(); p++)
            if (a.getItem(p) instanceof Preference && key.equals(((Preference) a.getItem(p)).getKey())) {
                lv.performItemClick(null, p + lv.getHeaderViewsCount(), p);
                AppFixture.idle();
                return;
            }
        throw new AssertionError("no " + key);
    }

    @Test
    public void backupAdmin() throws Exception {
        File vault = AppFixture.installed();
        File a1 = AppFixture.picture(new File(AppFixture.photos(), "Trip/a.png"), 4, 4);
        File b1 = AppFixture.picture(new File(AppFixture.photos(), "Trip/b.png"), 4, 4);
        new File(AppFixture.photos(), "Empty").mkdirs();
        new File(AppFixture.videos(), "Clips").mkdirs();
        PreferenceFragment br = page(BackupRestoreFrag.class);
        click(br, "pref_unhide_all_image");
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.folderList);
        for (int k = 0; k < lv.getAdapter().getCount(); k++) System.out.println("IMG " + lv.getAdapter().getItem(k) + " child=" + (lv.getChildAt(k) == null ? null : ((android.widget.TextView) lv.getChildAt(k).findViewById(R.id.txtTitle)).getText()));
        int pos = ((android.widget.ArrayAdapter) lv.getAdapter()).getPosition("Trip");
        lv.performItemClick(lv.getChildAt(pos), pos, pos);
        AppFixture.idle();
        android.app.Dialog m = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("MOVE " + m + " showing " + m.isShowing() + " listDismissed " + !d.isShowing());
        System.out.println("SEL " + ((BackupRestoreFrag) br).selectedPaths);
        click(br, "pref_unhide_all_video");
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        lv = d.findViewById(R.id.folderList);
        for (int k = 0; k < lv.getAdapter().getCount(); k++) System.out.println("VID " + lv.getAdapter().getItem(k));

        PreferenceFragment a = page(AdvancedSettingsFrag.class);
        new File(a.getActivity().getCacheDir(), "x/y.tmp").getParentFile().mkdirs();
        new java.io.FileOutputStream(new File(a.getActivity().getCacheDir(), "x/y.tmp")).close();
        click(a, "pref_clear_app_cache");
        System.out.println("CACHE " + java.util.Arrays.toString(a.getActivity().getCacheDir().list()) + " " + ShadowToast.shownToastCount());
        for (android.widget.Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) System.out.println("  T " + ShadowToast.getTextOfLatestToast());
        click(a, "pref_clear_enable_device_admin");
        Intent req = shadowOf(a.getActivity()).getNextStartedActivityForResult().intent;
        System.out.println("ADMIN " + req + " " + req.getParcelableExtra(android.app.admin.DevicePolicyManager.EXTRA_DEVICE_ADMIN));
        android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager) a.getActivity().getSystemService(android.content.Context.DEVICE_POLICY_SERVICE);
        shadowOf(dpm).setActiveAdmin(new ComponentName(a.getActivity(), MyAdmin.class));
        click(a, "pref_clear_enable_device_admin");
        android.app.Dialog c = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("CONFIRM " + c + " " + ((android.widget.TextView) c.findViewById(android.R.id.message)).getText());
        ((android.support.v7.app.AlertDialog) c).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        System.out.println("REMOVED " + dpm.isAdminActive(new ComponentName(a.getActivity(), MyAdmin.class)) + " " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void advanced() throws Exception {
        File vault = AppFixture.installed();
        File pic = AppFixture.picture(new File(AppFixture.photos(), "Trip/a.png"), 4, 4);
        System.out.println("LOC0 " + AppUtils.getCurrentVaultLocation(RuntimeEnvironment.getApplication()));
        AppUtils.putStringPreference("pref_current_vault_location", "", RuntimeEnvironment.getApplication());
        PreferenceFragment a = page(AdvancedSettingsFrag.class);
        System.out.println("SUM0 " + a.findPreference("pref_current_vault_location").getSummary());
        click(a, "pref_current_vault_location");
        android.app.Dialog pd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("PD " + pd + " " + pd.isShowing() + " " + shadowOf(pd).getTitle());
        System.out.println("SUM1 " + a.findPreference("pref_current_vault_location").getSummary());
        File chosen = new File(android.os.Environment.getExternalStorageDirectory(), "Chosen");
        new File(chosen, "Inner").mkdirs();
        click(a, "pref_change_vault_location");
        android.app.Dialog fp = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("FP " + fp + " " + ((android.widget.TextView) fp.findViewById(R.id.fileManagerNavigation)).getText());
        android.support.v7.widget.RecyclerView rv = fp.findViewById(R.id.fmList);
        System.out.println("RV " + rv.getAdapter().getItemCount() + " children " + rv.getChildCount());
        for (int k = 0; k < rv.getChildCount(); k++) System.out.println("  " + ((android.widget.TextView) rv.getChildAt(k).findViewById(R.id.fname)).getText());
        rv.getChildAt(1).performClick();
        AppFixture.idle();
        rv = fp.findViewById(R.id.fmList);
        System.out.println("NAV " + ((android.widget.TextView) fp.findViewById(R.id.fileManagerNavigation)).getText() + " " + rv.getAdapter().getItemCount() + " " + rv.getChildCount());
        fp.findViewById(R.id.UP).performClick(); AppFixture.idle();
        System.out.println("UP " + ((android.widget.TextView) fp.findViewById(R.id.fileManagerNavigation)).getText() + " " + rv.getAdapter().getItemCount());
        fp.findViewById(R.id.UP).performClick(); AppFixture.idle();
        System.out.println("UP2 " + ((android.widget.TextView) fp.findViewById(R.id.fileManagerNavigation)).getText() + " " + rv.getAdapter().getItemCount());
        rv = fp.findViewById(R.id.fmList);
        rv.getChildAt(1).performClick(); AppFixture.idle();
        fp.findViewById(R.id.Select).performClick(); AppFixture.idle();
        System.out.println("MOVED " + fp.isShowing() + " " + new File(chosen, ".SmartSystem/.main/.filess/.ss/.MyPhotos/Trip/a.png").exists() + " " + pic.exists() + " " + vault.exists());
        System.out.println("SUM2 " + a.findPreference("pref_current_vault_location").getSummary() + " " + AppUtils.getCurrentVaultLocation(a.getActivity()));
        AppUtils.putStringPreference("pref_current_vault_location", vault.getPath(), RuntimeEnvironment.getApplication());
        click(a, "pref_change_vault_location");
        fp = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        rv = fp.findViewById(R.id.fmList);
        for (int k = 0; k < rv.getChildCount(); k++) System.out.println("  " + ((android.widget.TextView) rv.getChildAt(k).findViewById(R.id.fname)).getText());
        rv.getChildAt(rv.getChildCount()-1).performClick(); AppFixture.idle();
        fp.findViewById(R.id.Select).performClick(); AppFixture.idle();
        System.out.println("ERR " + ShadowToast.getTextOfLatestToast() + " " + fp.isShowing());
        System.out.println("END");
    }

    @Test
    public void explore() throws Exception {
        AppFixture.installed();
        ComponentName player = new ComponentName("org.example.player", "org.example.player.PlayerActivity");
        PackageInfo pi = new PackageInfo();
        pi.packageName = player.getPackageName();
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        pi.applicationInfo.className = "org.example.player.PlayerApp";
        pi.applicationInfo.nonLocalizedLabel = "Example Player";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(player);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(player, filter);

        PreferenceFragment g = page(GeneralSettingsFrag.class);
        PreferenceScreen sc = g.getPreferenceScreen();
        System.out.println("TITLE " + g.getActivity().getTitle());
        for (int p = 0; p < sc.getRootAdapter().getCount(); p++) {
            Object o = sc.getRootAdapter().getItem(p);
            System.out.println("P " + ((Preference) o).getKey() + " | " + ((Preference) o).getTitle() + " | " + ((Preference) o).getSummary());
        }
        click(g, "pref_slideshow_duration");
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        d.getListView().performItemClick(null, 2, 2);
        AppFixture.idle();
        System.out.println("SLIDE " + g.findPreference("pref_slideshow_duration").getSummary() + " " + AppUtils.getStringPreference("pref_slideshow_duration", g.getActivity()));
        click(g, "pref_use_internal_video_player");
        System.out.println("SW " + g.findPreference("pref_use_internal_video_player").getSummary());
        click(g, "pref_use_internal_video_player");
        System.out.println("SW " + g.findPreference("pref_use_internal_video_player").getSummary());
        click(g, "pref_default_video_player");
        d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("ITEMS " + d.getListView().getAdapter().getCount() + " " + d.getListView().getAdapter().getItem(0));
        d.getListView().performItemClick(null, 0, 0);
        AppFixture.idle();
        System.out.println("PLAYER " + g.findPreference("pref_default_video_player").getSummary() + " " + AppUtils.getStringPreference("pref_default_video_player", g.getActivity()) + " " + AppUtils.getStringPreference("pref_default_video_player_package_name", g.getActivity()));
        click(g, "pref_clear_default_video_player");
        System.out.println("CLEAR " + g.findPreference("pref_default_video_player").getSummary() + "|" + AppUtils.getStringPreference("pref_default_video_player", g.getActivity()) + "|" + AppUtils.getStringPreference("pref_default_video_player_package_name", g.getActivity()) + " " + ShadowToast.getTextOfLatestToast());
    }
}
