package com.zenrerel.smartprivacymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartsystem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerTest {

    /**
     * Stand-in for the platform's media store (Robolectric's own refuses the _data column the app
     * writes): one table whose rows are filled from their file, bucket = parent folder.
     */
    public static class MediaStoreProvider extends ContentProvider {
        SQLiteDatabase db;

        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data, datetaken, _display_name, bucket_display_name, _size, title, mime_type, video)");
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            File file = new File(v.getAsString("_data"));
            v.put("datetaken", file.lastModified());
            v.put("_display_name", file.getName());
            v.put("bucket_display_name", file.getParentFile().getName());
            v.put("_size", file.length());
            v.put("video", uri.getPath().contains("video"));
            return ContentUris.withAppendedId(uri, db.insert("files", null, v));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            return db.query("files", projection, "video=" + (uri.getPath().contains("video") ? 1 : 0), null, null, null, order);
        }

        @Override
        public int delete(Uri uri, String where, String[] args) {
            return db.delete("files", where, args);
        }

        @Override public int update(Uri uri, ContentValues v, String where, String[] args) { return 0; }

        @Override public String getType(Uri uri) { return null; }
    }

    private final Context app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    private File dest;
    private long time = 1_500_000_000_000L;

    @Before
    public void setUp() {
        dest = new File(AppFixture.photos(), "Shared");
        AppFixture.installed();
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /** A file known to the media store; each one is newer than the one before. */
    private File media(String path) throws IOException {
        File file = AppFixture.picture(new File(root, path), 4, 4);
        file.setLastModified(time += 60_000);
        if (AppUtils.isImageFile(path)) AppUtils.registerImage(app, file);
        else AppUtils.registerVideo(app, file);
        return file;
    }

    private static List<String> rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.FolderName)).getText() + ": "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.Filecount)).getText());
        }
        return rows;
    }

    private Intent folderScreen(Class<? extends Activity> type, int list, List<String> expected) throws IOException {
        Intent intent = new Intent(app, type).putExtra("folderPath", dest.getPath());
        ActivityController<? extends Activity> shown = Robolectric.buildActivity(type, intent).setup();
        Activity screen = shown.get();
        AppFixture.idle();
        RecyclerView rv = screen.findViewById(list);
        assertEquals(expected, rows(rv));
        // Back on the screen, the shown rows stay while the new scan has not finished.
        shown.pause();
        ShadowPausedAsyncTask.overrideExecutor(task -> { });
        shown.resume();
        assertEquals(expected, rows(rv));
        AppFixture.runTasksInline();
        for (int i = 0; i < expected.size(); i++) {
            if (expected.get(i).startsWith("Camera")) rv.getChildAt(i).performClick();
        }
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddShowImagesVideosAct.class.getName(), next.getComponent().getClassName());
        assertEquals(new File(root, "DCIM/Camera").getPath(), next.getStringExtra("folderPath"));
        assertEquals(dest.getPath(), next.getStringExtra("destFolder"));
        return next;
    }

    @Test
    public void picturesListOneRowPerFolderAndOpenThePicker() throws IOException {
        media("DCIM/Camera/a.jpg");
        media("Pictures/album/b.png");
        media("DCIM/Camera/clip.mp4");
        media("DCIM/Camera/c.png");
        media("Download/gone/d.png").delete();
        File lost = media("Download/lost/e.png");
        lost.delete();
        lost.getParentFile().delete();
        Intent next = folderScreen(AddPicturesActivity.class, R.id.addPicturesRecyclerView,
                Arrays.asList("album: 1 photo", "Camera: 2 photos"));
        assertEquals(0, next.getIntExtra("mediaType", -1));
    }

    @Test
    public void videosListOneRowPerFolderAndOpenThePicker() throws IOException {
        media("Movies/trip/a.mp4");
        media("DCIM/Camera/b.mp4");
        media("DCIM/Camera/photo.jpg");
        media("DCIM/Camera/c.3gp");
        File lost = media("Movies/lost/d.mp4");
        lost.delete();
        lost.getParentFile().delete();
        Intent next = folderScreen(AddVideosActivity.class, R.id.addVideossRecyclerView,
                Arrays.asList("Camera: 2 videos", "trip: 1 video"));
        assertEquals(1, next.getIntExtra("mediaType", -1));
    }

    private AddShowImagesVideosAct picker(int mediaType) {
        return picker(mediaType, new File(root, "DCIM/Camera"));
    }

    private AddShowImagesVideosAct picker(int mediaType, File folder) {
        Intent intent = new Intent(app, AddShowImagesVideosAct.class).putExtra("mediaType", mediaType)
                .putExtra("folderPath", folder.getPath()).putExtra("destFolder", dest.getPath());
        return AppFixture.start(AddShowImagesVideosAct.class, intent);
    }

    @Test
    public void pickerOfAFolderItCannotListOrFindSelectsNothing() throws IOException {
        for (File folder : new File[]{media("DCIM/Camera/a.jpg"), new File(root, "gone")}) {
            AddShowImagesVideosAct picker = picker(0, folder);
            picker.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
            assertEquals(0, picker.selectedPaths.size());
        }
    }

    private static String state(AddShowImagesVideosAct picker) {
        return picker.getSupportActionBar().getTitle() + ", fab " + ReflectionHelpers.getField(picker.counterFab, "count");
    }

    @Test
    public void pickerListsNewestFirstAndCountsTheSelection() throws IOException {
        File a = media("DCIM/Camera/a.jpg"), c = media("DCIM/Camera/c.png"), b = media("DCIM/Camera/b.png");
        a.setLastModified(917_000_000_000L); // 1999: a timestamp with fewer digits
        File clip = media("DCIM/Camera/clip.mp4");
        assertEquals(Arrays.asList(clip.getPath()), picker(1).mediaPaths);

        AddShowImagesVideosAct picker = picker(0);
        assertEquals(Arrays.asList(b.getPath(), c.getPath(), a.getPath()), picker.mediaPaths);
        picker.counterFab.performClick();
        assertEquals("You need to select a file before hiding", ShadowToast.getTextOfLatestToast());

        RecyclerView grid = picker.recyclerView;
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        assertEquals("2 items selected, fab 2", state(picker));
        assertEquals(Arrays.asList(b.getPath(), a.getPath()), picker.selectedPaths);
        grid.getChildAt(0).performClick();
        grid.getChildAt(2).performClick();
        assertEquals("Camera, fab 0", state(picker));

        picker.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        assertEquals("3 items selected, fab 3", state(picker));
        assertEquals(3, picker.selectedPaths.size());
        picker.onOptionsItemSelected(new RoboMenuItem(R.id.select_all));
        assertEquals("Camera, fab 0", state(picker));
        assertEquals(0, picker.selectedPaths.size());
    }
}
