package com.zenrerel.smartprivacymanager.ui;

import static org.robolectric.Shadows.shadowOf;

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
}
