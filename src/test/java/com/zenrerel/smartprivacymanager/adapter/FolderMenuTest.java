package com.zenrerel.smartprivacymanager.adapter;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AlbumCoverDatabase;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FolderMenuTest {

    static RecyclerView list(VaultActivity act, int tab) {
        View decor = act.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        android.support.v4.view.ViewPager vp = act.findViewById(R.id.viewpager);
        return (RecyclerView) ((ViewGroup) vp.getChildAt(tab)).getChildAt(0);
    }

    static File png(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (java.io.FileOutputStream o = new java.io.FileOutputStream(f)) { b.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, o); }
        return f;
    }
    static String px(ImageView iv) {
        android.graphics.drawable.Drawable d = iv.getDrawable();
        if (d == null) return "null";
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888);
        d.setBounds(0, 0, 4, 4);
        d.draw(new android.graphics.Canvas(b));
        return d.getClass().getSimpleName() + " " + Integer.toHexString(b.getPixel(2, 2));
    }

    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    @Test
    public void explore() throws Exception {
        AppFixture.installed();
        File zoo = new File(AppFixture.photos(), "Zoo");
        png(new File(zoo, "a.png"), android.graphics.Color.BLUE);
        File cover = png(new File(zoo, "b.png"), android.graphics.Color.RED);
        png(new File(AppFixture.photos(), "One/a.png"), android.graphics.Color.GREEN);
        new AlbumCoverDatabase(org.robolectric.RuntimeEnvironment.getApplication()).saveCover(zoo.getPath(), cover.getPath());
        VaultActivity act = AppFixture.start(VaultActivity.class, new Intent());
        ShadowDialog.getLatestDialog().dismiss();
        RecyclerView rv = list(act, 0);
        for (int k = 0; k < 20; k++) {
            Thread.sleep(50);
            AppFixture.idle();
            list(act, 0);
        }
        for (int i = 0; i < rv.getChildCount(); i++) {
            ImageView iv = rv.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("row " + ((TextView) rv.getChildAt(i).findViewById(R.id.foldername)).getText() + " drawable " + px(iv) + " res " + (iv.getDrawable() instanceof android.graphics.drawable.BitmapDrawable ? shadowOf(iv.getDrawable()).getCreatedFromResId() : -1) + " tag " + iv.getTag() + " scale " + iv.getScaleType());
        }
        for (int r = 0; r < 4; r++) System.out.println("menu " + r + " " + items(act, rv, r));
        click(act, rv, 3, "Remove cover");
        rv = list(act, 0);
        ImageView iv = rv.getChildAt(3).findViewById(R.id.thumbnail);
        System.out.println("after remove " + px(iv) + " res " + shadowOf(iv.getDrawable()).getCreatedFromResId() + " folder=" + R.drawable.folder + " scale " + iv.getScaleType() + " db '" + new AlbumCoverDatabase(act).getCoverUrl(zoo.getPath()) + "'");
        click(act, rv, 3, "Details");
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.detailsTitle, R.id.detailsTime, R.id.detailsSize}) System.out.println("det " + ((TextView) d.findViewById(id)).getText());
        click(act, rv, 3, "Rename");
        d = ShadowDialog.getLatestDialog();
        android.widget.EditText et = d.findViewById(R.id.newFolderrName);
        System.out.println("rename offered " + et.getText());
        et.setText(""); d.findViewById(R.id.ok).performClick();
        System.out.println("empty err " + et.getError() + " showing " + d.isShowing());
        et.setText("One"); d.findViewById(R.id.ok).performClick();
        System.out.println("taken err " + et.getError() + " showing " + d.isShowing());
        et.setText("Animals"); d.findViewById(R.id.ok).performClick();
        System.out.println("ok showing " + d.isShowing() + " photos " + java.util.Arrays.toString(AppFixture.photos().list()));
        rv = list(act, 0);
        for (int r = 0; r < rv.getChildCount(); r++) System.out.println("row " + ((TextView) rv.getChildAt(r).findViewById(R.id.foldername)).getText());
        click(act, rv, 0, "Delete");
        android.support.v7.app.AlertDialog ad = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        System.out.println("delete msg " + ((TextView) ad.findViewById(android.R.id.message)).getText());
        ad.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        System.out.println("toast " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " photos " + java.util.Arrays.toString(AppFixture.photos().list()));
        rv = list(act, 0);
        for (int r = 0; r < rv.getChildCount(); r++) System.out.println("row " + ((TextView) rv.getChildAt(r).findViewById(R.id.foldername)).getText());
        click(act, rv, 1, "Unhide");
        System.out.println("unhide dialog " + ShadowDialog.getLatestDialog());
        rv.getChildAt(1).performClick();
        Intent next = shadowOf(act).getNextStartedActivity();
        System.out.println("tap " + next + " " + next.getExtras());
    }

    static ListView popup(VaultActivity act, RecyclerView rv, int row) {
        rv.getChildAt(row).findViewById(R.id.showFolderOptionIV).performClick();
        AppFixture.idle();
        WindowManager wm = (WindowManager) act.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(wm)).getViews();
        View pop = views.get(views.size() - 1);
        ListView lv = (ListView) ((ViewGroup) ((ViewGroup) pop).getChildAt(0)).getChildAt(0);
        return lv;
    }
    static String items(VaultActivity act, RecyclerView rv, int row) {
        ListView lv = popup(act, rv, row);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) b.append(((android.view.MenuItem) lv.getAdapter().getItem(i)).getTitle()).append(",");
        ((android.view.ViewGroup) lv.getRootView()).setVisibility(View.GONE);
        return b.toString();
    }
    static void click(VaultActivity act, RecyclerView rv, int row, String title) {
        ListView lv = popup(act, rv, row);
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (((android.view.MenuItem) lv.getAdapter().getItem(i)).getTitle().equals(title)) lv.performItemClick(null, i, 0);
        AppFixture.idle();
    }
}
