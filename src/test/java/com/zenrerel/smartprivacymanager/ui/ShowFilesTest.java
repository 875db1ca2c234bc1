package com.zenrerel.smartprivacymanager.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AlbumCoverDatabase;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.common.FileMapperDatabase;
import com.zenrerel.smartprivacymanager.model.NamedPair;
import com.zenrerel.smartprivacymanager.model.NamedValue;
import com.zenrerel.smartprivacymanager.players.ImageViewer;
import com.zenrerel.smartprivacymanager.pref.GeneralSettingsFrag;
import com.zenrerel.smartsystem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShowFilesTest {

    File folder;

    @Before
    public void setUp() throws IOException {
        AppFixture.installed();
        folder = pictures("Trip", "c", "a", "b");
    }

    /** A folder as HideTask leaves it: no extensions, a mapping row each; dates and sizes grow in order. */
    public static File pictures(String name, String... files) throws IOException {
        File folder = new File(AppFixture.photos(), name);
        FileMapperDatabase db = new FileMapperDatabase(RuntimeEnvironment.getApplication());
        for (int i = 0; i < files.length; i++) {
            AppFixture.picture(new File(folder, files[i]), 10 + 20 * i, 10).setLastModified(1_600_000_000_000L + 60_000 * i);
            db.insertMapping("/sdcard/DCIM/" + files[i] + ".jpg", files[i], ".jpg");
        }
        db.close();
        return folder;
    }

    public static File video() throws IOException {
        File clip = new File(AppFixture.videos(), "Clips/v1");
        clip.getParentFile().mkdirs();
        return Files.write(clip.toPath(), new byte[]{1, 2, 3}).toFile();
    }

    public static showFiles open(int mediaType, File folder) {
        return AppFixture.start(showFiles.class, new Intent().putExtra("mediaType", mediaType).putExtra("folderPath", folder.getPath()));
    }

    public static View row(showFiles activity, int position) {
        RecyclerView list = activity.findViewById(R.id.vault);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    static String order(showFiles activity) {
        StringBuilder names = new StringBuilder();
        for (Object item : activity.items) {
            names.append(((NamedValue) item).value);
        }
        return names.toString();
    }

    /** The live action mode (select all starts one that the activity does not keep). */
    static ActionMode mode(showFiles activity) {
        return ReflectionHelpers.getField(activity.getDelegate(), "mActionMode");
    }

    static void act(showFiles activity, int id) {
        mode(activity).getMenu().performIdentifierAction(id, 0);
        AppFixture.idle();
    }

    @Test
    public void listsTheFilesButTextsWithNameDateAndSize() throws IOException {
        new File(folder, "note.txt").createNewFile();
        showFiles activity = open(1, folder);
        assertEquals("3 Files", activity.getSupportActionBar().getSubtitle());
        View row = row(activity, 2);
        File b = new File(folder, "b");
        assertArrayEquals(new String[]{"b", AppUtils.formatDate(b.lastModified()), AppUtils.formatFileSize("" + b.length())},
                new String[]{text(row.findViewById(R.id.filename)), text(row.findViewById(R.id.lastModified)), text(row.findViewById(R.id.fileSize))});

        new File(AppFixture.videos(), "None").mkdirs();
        showFiles empty = open(2, new File(AppFixture.videos(), "None"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.noFilesContainer).getVisibility());
        assertEquals(View.GONE, empty.findViewById(R.id.vault).getVisibility());
    }

    @Test
    public void eachSortItemOrdersAtOnceAndIsRememberedAndChecked() throws IOException {
        // oldest to newest: b (1999, a timestamp with fewer digits) c a; smallest to largest: c a b
        new File(folder, "b").setLastModified(917_000_000_000L);
        int[] items = {R.id.view_by_date_asc, R.id.view_by_date_desc, R.id.view_by_name_asc,
                R.id.view_by_name_desc, R.id.view_by_size_asc, R.id.view_by_size_desc};
        String[] orders = {"bca", "acb", "abc", "cba", "cab", "bac"};
        showFiles activity = open(1, folder);
        assertEquals("bca", order(activity));
        for (int i = 0; i < items.length; i++) {
            shadowOf(activity).clickMenuItem(items[i]);
            assertEquals(orders[i], order(activity));
            showFiles again = open(1, folder);
            assertEquals(orders[i], order(again));
            assertTrue(again.optionsMenu.findItem(items[i]).isChecked());
        }
        File clip = video(), old = new File(clip.getParentFile(), "v0");
        old.createNewFile();
        old.setLastModified(917_000_000_000L);
        showFiles videos = open(2, clip.getParentFile());
        shadowOf(videos).clickMenuItem(R.id.view_by_date_asc);
        assertEquals(old.getPath(), ((NamedPair) videos.items.get(0)).name);
        shadowOf(videos).clickMenuItem(R.id.view_by_date_desc);
        assertEquals(clip.getPath(), ((NamedPair) videos.items.get(0)).name);
    }

    @Test
    public void overflowPanelOpensSettingsSwitchesToGridAndShowsProperties() throws IOException {
        showFiles activity = open(1, folder);
        shadowOf(activity).clickMenuItem(R.id.view_by_name_desc);
        activity.optionsMenu.findItem(R.id.overFlowMenuBtn).getActionView().performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.overFlowMenuLayout).getVisibility());

        activity.findViewById(R.id.ofMenuMediaSettings).performClick();
        assertEquals(GeneralSettingsFrag.class.getName(), shadowOf(activity).getNextStartedActivity().getStringExtra(":android:show_fragment"));

        activity.findViewById(R.id.ofMenViewType).performClick();
        assertTrue(((RecyclerView) activity.findViewById(R.id.vault)).getLayoutManager() instanceof GridLayoutManager);
        assertEquals("cba", order(activity));

        activity.findViewById(R.id.ofMenuProperties).performClick();
        Dialog properties = ShadowDialog.getLatestDialog();
        assertEquals("Trip", text(properties.findViewById(R.id.detailsTitle)));
        long size = new File(folder, "a").length() + new File(folder, "b").length() + new File(folder, "c").length();
        assertEquals(AppUtils.formatFileSize("" + size), text(properties.findViewById(R.id.detailsSize)));

        try (RandomAccessFile big = new RandomAccessFile(new File(folder, "big"), "rw")) {
            big.setLength(3L << 30); // a 3 GB video, stored sparse
        }
        activity.findViewById(R.id.ofMenuProperties).performClick();
        assertEquals(AppUtils.formatFileSize("" + (size + (3L << 30))), text(ShadowDialog.getLatestDialog().findViewById(R.id.detailsSize)));
    }

    @Test
    public void selectionCountsInTheTitleShowsDetailsAndDeselects() throws IOException {
        showFiles activity = open(1, folder);
        row(activity, 0).performLongClick();
        assertEquals("(1/3)", mode(activity).getTitle());
        act(activity, R.id.action_details_selected);
        Dialog details = ShadowDialog.getLatestDialog();
        int[] ids = {R.id.detailsTitle, R.id.detailsPath, R.id.originalPath, R.id.detailsWidth, R.id.detailsHeight};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            shown[i] = text(details.findViewById(ids[i]));
        }
        assertArrayEquals(new String[]{"c.jpg", new File(folder, "c").getPath(), "/sdcard/DCIM/c.jpg", "10", "10"}, shown);

        row(activity, 0).performLongClick();
        row(activity, 2).performClick();
        assertEquals("(2/3)", mode(activity).getTitle());
        // selecting or deselecting all sets every row, whatever it was
        activity.pictureAdapter.selectAllImages();
        assertEquals(3, activity.pictureAdapter.getSelectedCount());
        row(activity, 1).performClick();
        activity.pictureAdapter.deselectAllImages();
        assertEquals(0, activity.pictureAdapter.getSelectedCount());
        act(activity, R.id.action_select_ALL);
        assertEquals(3, activity.pictureAdapter.getSelectedCount());
        View check = row(activity, 0).findViewById(R.id.selectedIndicate);
        assertEquals(View.VISIBLE, check.getVisibility());
        act(activity, R.id.action_deselectall_selected);
        assertEquals(0, activity.pictureAdapter.getSelectedCount());
        assertNotEquals(View.VISIBLE, check.getVisibility());
        row(activity, 1).performClick();
        assertEquals(ImageViewer.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        File clip = video();
        new File(clip.getParentFile(), "v2").createNewFile();
        showFiles videos = open(2, clip.getParentFile());
        row(videos, 0).performLongClick();
        videos.videoAdapter.selectAllVideos();
        assertEquals(2, videos.videoAdapter.getSelectedCount());
        row(videos, 1).performClick();
        videos.videoAdapter.deselectAllVideos();
        assertEquals(0, videos.videoAdapter.getSelectedCount());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenNameAndCoverAndUnhideAct() {
        showFiles activity = open(1, folder);
        row(activity, 0).performLongClick();
        act(activity, R.id.action_rename_selected);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.newnameET);
        assertEquals("c", text(name));
        for (String refused : new String[]{"  ", "a"}) {
            name.setText(refused);
            dialog.findViewById(R.id.ok).performClick();
            assertTrue(dialog.isShowing());
        }
        assertEquals("File already exists", name.getError());
        name.setText("d");
        dialog.findViewById(R.id.ok).performClick();
        assertFalse(new File(folder, "c").exists());
        assertEquals("dab", order(activity));

        row(activity, 1).performLongClick();
        act(activity, R.id.action_set_album_cover);
        assertEquals(new File(folder, "a").getPath(), new AlbumCoverDatabase(activity).getCoverUrl(folder.getPath()));
        row(activity, 1).performLongClick();
        act(activity, R.id.action_unhide_selected);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.unhidenowBtn));
    }

    @Test
    public void deleteWaitsForTheConfirmThenMoveGoesToAnotherFolder() throws IOException {
        File other = pictures("Other", "x");
        showFiles activity = open(1, folder);
        row(activity, 0).performLongClick();
        act(activity, R.id.action_delete_selected);
        assertTrue(new File(folder, "c").exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppFixture.idle();
        assertFalse(new File(folder, "c").exists());
        assertEquals("2 Files", activity.getSupportActionBar().getSubtitle());

        row(activity, 0).performLongClick();
        act(activity, R.id.action_move_selected);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView folders = dialog.findViewById(R.id.foldersRV);
        folders.measure(0, 0);
        folders.layout(0, 0, 480, 800);
        View otherRow = null;
        for (int i = 0; i < folders.getChildCount(); i++) {
            View radio = folders.getChildAt(i).findViewById(R.id.Rbutton);
            assertFalse(text(radio).equals("Trip"));
            otherRow = text(radio).equals("Other") ? radio : otherRow;
        }
        dialog.findViewById(R.id.move).performClick(); // no folder chosen yet
        assertTrue(dialog.isShowing());
        otherRow.performClick();
        dialog.findViewById(R.id.move).performClick();
        AppFixture.idle();
        assertTrue(new File(other, "a").exists());
        assertFalse(new File(folder, "a").exists());
    }

    @Test
    public void sharePicturesAsCopiesWithTheirExtensionAndVideosAsTheyAre() throws IOException {
        showFiles activity = open(1, folder);
        row(activity, 0).performLongClick();
        row(activity, 1).performClick();
        act(activity, R.id.action_share_selected);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        Uri copy = (Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertEquals("c.jpg", copy.getLastPathSegment());
        assertArrayEquals(Files.readAllBytes(new File(folder, "c").toPath()), activity.getContentResolver().openInputStream(copy).readAllBytes());
        assertEquals("a.jpg", ((Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(1)).getLastPathSegment());

        File clip = video();
        showFiles videos = open(2, clip.getParentFile());
        row(videos, 0).performLongClick();
        assertEquals("(1/1) item selected", mode(videos).getTitle());
        act(videos, R.id.action_share_selected);
        send = shadowOf(videos).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = (Uri) send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        assertArrayEquals(new byte[]{1, 2, 3}, videos.getContentResolver().openInputStream(shared).readAllBytes());
        assertEquals("content", shared.getScheme());
    }
}
