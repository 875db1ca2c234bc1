package com.zenrerel.smartprivacymanager.ui;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VaultTest {

    static void dump(String tag, View v, String ind) {
        String s = ind + v.getClass().getSimpleName();
        if (v.getId() > 0) try { s += " #" + v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
        if (v instanceof TextView) s += " '" + ((TextView) v).getText() + "'";
        s += " vis=" + v.getVisibility();
        System.out.println(tag + s);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(tag, ((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        AppFixture.installed();
        System.out.println("photos " + java.util.Arrays.toString(AppFixture.photos().list()));
        AppFixture.picture(new File(AppFixture.photos(), "Zoo/a.png"), 10, 10);
        AppFixture.picture(new File(AppFixture.photos(), "Zoo/b.png"), 10, 10);
        new File(AppFixture.photos(), "apples").mkdirs();
        VaultActivity act = AppFixture.start(VaultActivity.class, new Intent());
        System.out.println("dialog " + ShadowDialog.getLatestDialog());
        View decor = act.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        dump("V ", act.findViewById(R.id.viewpager), "");
        TabLayout tabs = act.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("tab " + tabs.getTabAt(i).getText() + " icon " + tabs.getTabAt(i).getIcon());
        System.out.println("service " + shadowOf(act).getNextStartedService());
    }

    static RecyclerView list(VaultActivity act, int tab) {
        View decor = act.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        android.support.v4.view.ViewPager vp = act.findViewById(R.id.viewpager);
        return (RecyclerView) ((ViewGroup) vp.getChildAt(tab)).getChildAt(0);
    }
    static String names(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) b.append(((TextView) rv.getChildAt(i).findViewById(R.id.foldername)).getText()).append(",");
        return b.toString() + " lm=" + rv.getLayoutManager().getClass().getSimpleName();
    }

    @Test
    public void explore2() throws Exception {
        AppFixture.installed();
        AppFixture.picture(new File(AppFixture.photos(), "Zoo/a.png"), 10, 10);
        AppFixture.picture(new File(AppFixture.photos(), "Zoo/sub/b.png"), 10, 10);
        VaultActivity act = AppFixture.start(VaultActivity.class, new Intent());
        android.app.Dialog wn = ShadowDialog.getLatestDialog();
        System.out.println("whatsnew showing " + wn.isShowing());
        wn.findViewById(R.id.closeBTN).performClick();
        System.out.println("mode pref " + com.zenrerel.smartprivacymanager.common.AppUtils.getStringPreference("pref_view_mode", act));
        System.out.println("tab0 " + names(list(act, 0)));
        shadowOf(act).clickMenuItem(R.id.folderView);
        System.out.println("mode pref " + com.zenrerel.smartprivacymanager.common.AppUtils.getStringPreference("pref_view_mode", act));
        System.out.println("tab0 " + names(list(act, 0)));
        VaultActivity act2 = AppFixture.start(VaultActivity.class, new Intent());
        System.out.println("act2 tab0 " + names(list(act2, 0)));
        // FAB
        act.findViewById(R.id.fabOptions).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        System.out.println("obstructor " + act.findViewById(R.id.obstructor).getVisibility());
        act.findViewById(R.id.fab1).performClick();
        android.app.Dialog nf = ShadowDialog.getLatestDialog();
        android.widget.EditText et = nf.findViewById(R.id.newFolderrName);
        System.out.println("offered " + et.getText() + " obstructor " + act.findViewById(R.id.obstructor).getVisibility());
        nf.findViewById(R.id.ok).performClick();
        AppFixture.idle();
        System.out.println("after ok showing " + nf.isShowing() + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " tab0 " + names(list(act, 0)));
        act.findViewById(R.id.fab1).performClick();
        nf = ShadowDialog.getLatestDialog();
        et = nf.findViewById(R.id.newFolderrName);
        System.out.println("offered " + et.getText());
        et.setText("Zoo");
        nf.findViewById(R.id.ok).performClick();
        System.out.println("taken: showing " + nf.isShowing() + " err " + et.getError() + " text '" + et.getText() + "' anim " + et.getAnimation());
        nf.findViewById(R.id.ok).performClick();
        System.out.println("empty: showing " + nf.isShowing() + " photos " + java.util.Arrays.toString(AppFixture.photos().list()));
        nf.findViewById(R.id.cancel).performClick();
        // details
        act.findViewById(R.id.fab2).performClick();
        android.app.Dialog dd = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.detailsPath, R.id.detailsTotalFolder, R.id.detailsTotalFiles, R.id.detailsTotalSize})
            System.out.println("details " + ((TextView) dd.findViewById(id)).getText());
        System.out.println("sizes " + new File(AppFixture.photos(), "Zoo/a.png").length());
        // remove ads
        shadowOf(act).clickMenuItem(R.id.removeads);
        System.out.println("ads dialog " + ShadowDialog.getLatestDialog().findViewById(R.id.closeDialog));
        // videos tab
        android.support.v4.view.ViewPager vp = act.findViewById(R.id.viewpager);
        vp.setCurrentItem(1);
        AppFixture.idle();
        TabLayout tabs = act.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) System.out.println("tab " + tabs.getTabAt(i).getText() + " icon " + tabs.getTabAt(i).getIcon());
        act.findViewById(R.id.fab1).performClick();
        nf = ShadowDialog.getLatestDialog();
        et = nf.findViewById(R.id.newFolderrName);
        et.setText("Clips");
        nf.findViewById(R.id.ok).performClick();
        System.out.println("videos " + java.util.Arrays.toString(AppFixture.videos().list()) + " tab1 " + names(list(act, 1)));
    }

    @Test
    public void explore3() throws Exception {
        AppFixture.installed();
        android.preference.PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication()).edit().putInt("appcount", 3).putString("pref_recovery_email", "me@x.org").commit();
        VaultActivity act = AppFixture.start(VaultActivity.class, new Intent());
        android.app.Dialog g = ShadowDialog.getLatestDialog();
        System.out.println("guide " + g.isShowing() + " " + ((TextView) ((ViewGroup) g.findViewById(R.id.closeBTN).getParent()).getChildAt(0)).getText());
        g.findViewById(R.id.closeBTN).performClick();
        android.support.design.widget.NavigationView nav = act.findViewById(R.id.nav_view);
        System.out.println("email " + ((TextView) nav.getHeaderView(0).findViewById(R.id.navEmail)).getText());
        android.support.v4.widget.DrawerLayout drawer = act.findViewById(R.id.drawer_layout);
        for (int id : new int[]{R.id.nav_settings, R.id.nav_faq, R.id.nav_help, R.id.nav_about, R.id.nav_share, R.id.nav_rate_us}) {
            drawer.openDrawer(android.view.Gravity.START);
            nav.getMenu().performIdentifierAction(id, 0);
            AppFixture.idle();
            Intent n = shadowOf(act).getNextStartedActivity();
            System.out.println("nav " + act.getResources().getResourceEntryName(id) + " -> " + n + " " + n.getExtras() + " drawerOpen " + drawer.isDrawerOpen(android.view.Gravity.START));
        }
        android.app.admin.DevicePolicyManager dpm = (android.app.admin.DevicePolicyManager) act.getSystemService(Context.DEVICE_POLICY_SERVICE);
        android.content.ComponentName admin = new android.content.ComponentName(act, com.zenrerel.smartprivacymanager.pref.MyAdmin.class);
        shadowOf(dpm).setActiveAdmin(admin);
        nav.getMenu().performIdentifierAction(R.id.nav_uninstall_app, 0);
        android.support.v7.app.AlertDialog ad = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("uninstall " + ((TextView) ad.findViewById(android.R.id.message)).getText());
        ad.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        System.out.println("admin " + dpm.isAdminActive(admin) + " toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " next " + shadowOf(act).getNextStartedActivity());
        // back
        list(act, 0);
        drawer.openDrawer(android.view.Gravity.START, false);
        list(act, 0);
        AppFixture.idle();
        act.findViewById(R.id.fabOptions).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(150));
        System.out.println("drawer " + drawer.isDrawerOpen(android.view.Gravity.START) + " obstructor " + act.findViewById(R.id.obstructor).getVisibility());
        act.onBackPressed(); shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        System.out.println("back1 drawer " + drawer.isDrawerOpen(android.view.Gravity.START) + " obstructor " + act.findViewById(R.id.obstructor).getVisibility() + " finishing " + act.isFinishing());
        act.onBackPressed(); AppFixture.idle();
        System.out.println("back2 drawer " + drawer.isDrawerOpen(android.view.Gravity.START) + " obstructor " + act.findViewById(R.id.obstructor).getVisibility() + " finishing " + act.isFinishing());
        act.onBackPressed(); AppFixture.idle();
        System.out.println("back3 finishing " + act.isFinishing());
    }

    @Test
    public void invalidId() throws Exception {
        AppFixture.installed();
        VaultActivity act = AppFixture.start(VaultActivity.class, new Intent());
        for (int l : new int[]{R.layout.activity_navigation_tabbed, R.layout.nav_header_navigation_tabbed, R.layout.fragment_one, R.layout.almirah_thakk_folder_listview}) {
            System.out.println("MARK inflate " + act.getResources().getResourceEntryName(l));
            android.view.LayoutInflater.from(act).inflate(l, null);
        }
        System.out.println("MARK nav"); new android.support.design.widget.NavigationView(act);
        System.out.println("MARK tabl"); new TabLayout(act);
        System.out.println("MARK fab"); new android.support.design.widget.FloatingActionButton(act);
        System.out.println("MARK toolbar"); new android.support.v7.widget.Toolbar(act);
        System.out.println("MARK drawer"); new android.support.v4.widget.DrawerLayout(act);
        System.out.println("MARK menu");
        act.getMenuInflater().inflate(R.menu.activity_navigation_tabbed_drawer, new android.support.v7.view.menu.MenuBuilder(act));
        System.out.println("MARK tabs");
        ((TabLayout) act.findViewById(R.id.tabs)).getTabAt(1).setIcon(R.drawable.ic_video_tab_deselected);
        System.out.println("MARK end");
    }
}
