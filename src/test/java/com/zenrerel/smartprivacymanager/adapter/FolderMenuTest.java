package com.zenrerel.smartprivacymanager.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.zenrerel.smartprivacymanager.ui.VaultTest.text;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AlbumCoverDatabase;
import com.zenrerel.smartprivacymanager.dialogs.FileMoveDialog;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartprivacymanager.ui.VaultTest;
import com.zenrerel.smartprivacymanager.ui.showFiles;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.List;

/** The folder rows of the vault's Photos tab: their options menu, tap and cover. */
@RunWith(RobolectricTestRunner.class)
public class FolderMenuTest {

    private VaultActivity vault;

    private void open() {
        vault = AppFixture.start(VaultActivity.class, new Intent());
        ShadowDialog.getLatestDialog().dismiss();
    }

    private View row(String folder) {
        RecyclerView list = VaultTest.list(vault, 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.foldername).equals(folder)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the folder's options menu, returns the titles it shows and taps the one given. */
    private String menu(String folder, String choice) {
        row(folder).findViewById(R.id.showFolderOptionIV).performClick();
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(vault.getWindowManager())).getViews();
        ListView list = (ListView) ((ViewGroup) ((ViewGroup) windows.get(windows.size() - 1)).getChildAt(0)).getChildAt(0);
        String titles = "";
        int chosen = -1;
        for (int i = 0; i < list.getCount(); i++) {
            CharSequence title = ((MenuItem) list.getItemAtPosition(i)).getTitle();
            titles += title + ",";
            chosen = title.equals(choice) ? i : chosen;
        }
        list.performItemClick(null, chosen, 0);
        AppFixture.idle();
        return titles;
    }

    @Test
    public void folderMenu() throws Exception {
        AppFixture.installed();
        File zoo = new File(AppFixture.photos(), "Zoo");
        AppFixture.picture(new File(zoo, "a"), 10, 10);
        AppFixture.picture(new File(zoo, "sub/b"), 10, 10);
        new File(AppFixture.photos(), "Empty").mkdir();
        File big = new File(AppFixture.photos(), "Big/sub/v");
        big.getParentFile().mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(big, "rw")) {
            file.setLength(3L << 30);
        }
        open();
        assertEquals("Remove cover,Details,", menu("Camera", "Details"));
        assertEquals("Rename,Remove cover,Delete,Details,", menu("Empty", "Details"));
        assertEquals("Rename,Remove cover,Delete,Details,Unhide,", menu("Zoo", "Details"));
        View details = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Zoo", text(details, R.id.detailsTitle));
        assertEquals(new java.text.SimpleDateFormat("MM/dd/yyyy").format(zoo.lastModified()), text(details, R.id.detailsTime));
        long size = new File(zoo, "a").length() + new File(zoo, "sub/b").length();
        assertEquals(size + ".0 B", text(details, R.id.detailsSize));
        menu("Big", "Details");
        assertEquals("3.0 GB", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.detailsSize));

        menu("Zoo", "Rename");
        Dialog rename = ShadowDialog.getLatestDialog();
        EditText name = rename.findViewById(R.id.newFolderrName);
        assertEquals("Zoo", name.getText().toString());
        name.setText("");
        rename.findViewById(R.id.ok).performClick();
        assertEquals("Invalid Name", name.getError().toString());
        name.setText("Camera");
        rename.findViewById(R.id.ok).performClick();
        assertEquals("Folder already exists", name.getError().toString());
        name.setText("Animals");
        rename.findViewById(R.id.ok).performClick();
        File animals = new File(AppFixture.photos(), "Animals");
        assertTrue(new File(animals, "sub/b").exists());

        menu("Animals", "Delete");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to delete the folder with 2 files?\nAction is irreversible",
                text(confirm.getWindow().getDecorView(), android.R.id.message));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertFalse(animals.exists());
        assertNull(row("Animals"));

        row("Empty").performClick();
        Intent files = shadowOf(vault).getNextStartedActivity();
        assertEquals(showFiles.class.getName(), files.getComponent().getClassName());
        assertEquals(new File(AppFixture.photos(), "Empty").getPath(), files.getStringExtra("folderPath"));
        assertEquals(1, files.getIntExtra("mediaType", 0));
    }

    @Test
    public void unhideMovesOnlyTheChosenFolder() throws Exception {
        AppFixture.installed();
        File zoo = AppFixture.picture(new File(AppFixture.photos(), "Zoo/a"), 10, 10);
        File trip = AppFixture.picture(new File(AppFixture.photos(), "Trip/b"), 10, 10);
        open();
        menu("Zoo", "Unhide");
        ShadowDialog.getLatestDialog().findViewById(R.id.Cancel).performClick();
        menu("Trip", "Unhide");
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser instanceof FileMoveDialog);
        chooser.findViewById(R.id.Select).performClick();
        AppFixture.idle();
        assertFalse(trip.exists());
        assertTrue(zoo.exists());
        assertEquals("0 media files", text(row("Trip"), R.id.folderfilescount));
    }

    private static void picture(File file, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The colour in the middle of the folder's thumbnail, once its picture has loaded. */
    private int thumbnail(String folder) throws InterruptedException {
        Drawable shown = null;
        for (int i = 0; i < 80 && (shown == null || shown instanceof ColorDrawable); i++) {
            Thread.sleep(25);
            AppFixture.idle();
            shown = ((ImageView) row(folder).findViewById(R.id.thumbnail)).getDrawable();
        }
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        shown.setBounds(0, 0, 4, 4);
        shown.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    /** The layout's folder icon, shown when no picture is loaded. */
    private int placeholder(String folder) {
        ImageView thumbnail = row(folder).findViewById(R.id.thumbnail);
        assertEquals(ImageView.ScaleType.FIT_CENTER, thumbnail.getScaleType());
        return shadowOf(thumbnail.getDrawable()).getCreatedFromResId();
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    public void covers() throws Exception {
        AppFixture.installed();
        File zoo = new File(AppFixture.photos(), "Zoo");
        picture(new File(zoo, "a"), Color.BLUE);
        picture(new File(zoo, "b"), Color.RED);
        picture(new File(AppFixture.photos(), "Trip/c"), Color.GREEN);
        new File(AppFixture.photos(), "Empty").mkdir();
        // as showFiles' "album cover" action stores it
        new AlbumCoverDatabase(RuntimeEnvironment.getApplication()).saveCover(zoo.getPath(), new File(zoo, "b").getPath());
        open();
        assertEquals(Color.RED, thumbnail("Zoo"));
        assertEquals(Color.GREEN, thumbnail("Trip"));
        assertEquals(R.drawable.folder, placeholder("Empty"));
        menu("Zoo", "Remove cover");
        assertEquals(R.drawable.folder, placeholder("Zoo"));
    }
}
