package com.zenrerel.smartprivacymanager.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.common.FileMapperDatabase;
import com.zenrerel.smartprivacymanager.pref.AdvancedSettingsFrag;
import com.zenrerel.smartprivacymanager.pref.SettingsTest;
import com.zenrerel.smartprivacymanager.ui.AddShowImagesVideosAct;
import com.zenrerel.smartprivacymanager.ui.PickerTest;
import com.zenrerel.smartprivacymanager.ui.showFiles;
import com.zenrerel.smartsystem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HideUnhideTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File root = Environment.getExternalStorageDirectory();
    private final File camera = new File(root, "DCIM/Camera");
    private File vault;
    private FileMapperDatabase mapping;

    @Before
    public void setUp() throws IOException {
        AppFixture.installed();
        vault = new File(AppFixture.photos(), "Shared");
        mapping = new FileMapperDatabase(app);
        Robolectric.setupContentProvider(PickerTest.MediaStoreProvider.class, "media");
        AppUtils.registerImage(app, AppFixture.picture(new File(camera, "a.jpg"), 8, 8));
        AppUtils.registerImage(app, AppFixture.picture(new File(camera, "b.png"), 16, 16));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 480, 4000);
        return list;
    }

    private static List<String> rows(RecyclerView list) {
        laidOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.fname)).getText().toString());
        }
        return rows;
    }

    private List<String> mediaStore() {
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, null, null, null)) {
            while (cursor.moveToNext()) paths.add(cursor.getString(0));
        }
        Collections.sort(paths);
        return paths;
    }

    @Test
    public void hideMovesTheChosenFilesIntoTheVaultWithoutExtension() throws IOException {
        new File(vault, "b").createNewFile();
        Intent intent = new Intent(app, AddShowImagesVideosAct.class).putExtra("mediaType", 0)
                .putExtra("folderPath", camera.getPath()).putExtra("destFolder", vault.getPath());
        AddShowImagesVideosAct picker = AppFixture.start(AddShowImagesVideosAct.class, intent);
        RecyclerView grid = laidOut(picker.findViewById(R.id.previewRV));
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        picker.findViewById(R.id.addImagesOption).performClick();
        AppFixture.idle();

        assertFalse(new File(camera, "a.jpg").exists() || new File(camera, "b.png").exists());
        assertTrue(new File(vault, "a").exists() && new File(vault, "b(Copy)").exists());
        assertEquals(camera + "/a.jpg .jpg", mapping.getOriginalFilePath("a") + " " + mapping.getExtension("a"));
        assertEquals(camera + "/b.png .png", mapping.getOriginalFilePath("b(Copy)") + " " + mapping.getExtension("b(Copy)"));
        assertEquals(Arrays.asList(), mediaStore());

        Dialog progress = ShadowDialog.getLatestDialog();
        assertFalse(progress.isShowing());
        String last = text(progress, R.id.Filename);
        assertTrue(Arrays.asList("a", "b(Copy)").contains(last));
        assertEquals(AppUtils.formatFileSize(String.valueOf(new File(vault, last).length())), text(progress, R.id.FileSize));
        assertEquals("2", text(progress, R.id.totalFileCount));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void hideTakesNamesWithoutDotNeverReplacesAVaultFileAndMapsOnlyWhatMoved() throws IOException {
        File plain = new File(vault, "plain"), b = new File(camera, "b.png"), c = AppFixture.picture(new File(camera, "c"), 4, 4);
        plain.createNewFile();
        new File(vault, "b").createNewFile();
        new File(vault, "b(Copy)").createNewFile();
        long bSize = b.length();
        Intent intent = new Intent(app, AddShowImagesVideosAct.class).putExtra("mediaType", 0)
                .putExtra("folderPath", camera.getPath()).putExtra("destFolder", vault.getPath());
        new HideTask(AppFixture.start(AddShowImagesVideosAct.class, intent), plain, new ArrayList<>(Arrays.asList(new File(camera, "a.jpg")))).execute();
        AppFixture.idle();
        assertTrue(new File(camera, "a.jpg").exists());
        assertEquals("", mapping.getOriginalFilePath("a"));
        assertEquals(2, mediaStore().size());

        new HideTask(AppFixture.start(AddShowImagesVideosAct.class, intent), vault, new ArrayList<>(Arrays.asList(c, b))).execute();
        AppFixture.idle();
        assertEquals(0, new File(vault, "b(Copy)").length());
        assertEquals(bSize, new File(vault, "b(Copy)(Copy)").length());
        assertEquals(c + " ", mapping.getOriginalFilePath("c") + " " + mapping.getExtension("c"));
    }

    @Test
    public void streamedHideTakesNamesWithoutDotAndNeverReplacesAVaultFile() throws IOException {
        File a = new File(camera, "a.jpg"), a2 = AppFixture.picture(new File(camera, "a.png"), 2, 2);
        File a3 = AppFixture.picture(new File(camera, "a.gif"), 30, 30), d = AppFixture.picture(new File(camera, "d"), 4, 4);
        List<Long> sizes = Arrays.asList(a.length(), a2.length(), a3.length());
        ArrayList<String> paths = new ArrayList<>(Arrays.asList(a.getPath(), a2.getPath(), a3.getPath(), d.getPath()));
        AppFixture.start(hider4.class, new Intent(app, hider4.class).putExtra("destinationFolderString", vault.getPath())
                .putStringArrayListExtra("sourcesStringsArraylist", paths));
        assertEquals(sizes, Arrays.asList(new File(vault, "a").length(), new File(vault, "a(Copy)").length(), new File(vault, "a(Copy)(Copy)").length()));
        assertEquals(d + " ", mapping.getOriginalFilePath("d") + " " + mapping.getExtension("d"));
    }

    /** The files screen with every hidden file of the vault folder selected, and its unhide action taken. */
    private showFiles unhideAll() {
        Intent intent = new Intent(app, showFiles.class).putExtra("mediaType", 1).putExtra("folderPath", vault.getPath());
        showFiles screen = AppFixture.start(showFiles.class, intent);
        RecyclerView grid = laidOut(screen.findViewById(R.id.vault));
        grid.getChildAt(0).performLongClick();
        for (int i = 1; i < grid.getChildCount(); i++) {
            grid.getChildAt(i).performClick();
        }
        ActionMode mode = ReflectionHelpers.getField(screen, "actionMode");
        mode.getMenu().performIdentifierAction(R.id.action_unhide_selected, 0);
        return screen;
    }

    private void hidden(String name, String original) throws IOException {
        File file = new File(camera, original);
        AppUtils.removeFromMediaStore(app, file);
        file.renameTo(new File(vault, name));
        mapping.insertMapping(file.getPath(), name, original.substring(original.lastIndexOf(".")));
    }

    @Test
    public void unhideToTheDefaultFolderRestoresExtensionsAndRefreshesTheScreen() throws IOException {
        hidden("a", "a.jpg");
        hidden("b", "b.png");
        File images = new File(root, "SmartSystem/Images");
        images.mkdirs();
        new File(images, "b.png").createNewFile();

        showFiles screen = unhideAll();
        Dialog options = ShadowDialog.getLatestDialog();
        assertTrue(text(options, R.id.summary2).endsWith("/SmartSystem/Images/"));
        options.findViewById(R.id.cblayout2).performClick();
        options.findViewById(R.id.unhidenowBtn).performClick();
        AppFixture.idle();

        File a = new File(images, "a.jpg"), b = new File(images, "b(Copy).png");
        assertTrue(a.exists() && b.exists());
        assertFalse(new File(vault, "a").exists() || new File(vault, "b").exists());
        assertEquals("", mapping.getOriginalFilePath("a") + mapping.getOriginalFilePath("b"));
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), mediaStore());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noFilesContainer).getVisibility());
    }

    @Test
    public void unhideKeepsTheMappingOfEveryFileItCannotMove() throws IOException {
        hidden("a", "a.jpg");
        hidden("b", "b.png");
        File images = new File(root, "SmartSystem/Images");
        images.getParentFile().mkdirs();
        images.delete();
        images.createNewFile();
        unhideAll();
        ShadowDialog.getLatestDialog().findViewById(R.id.unhidenowBtn).performClick();
        AppFixture.idle();
        assertTrue(new File(vault, "a").exists());
        assertEquals(camera + "/a.jpg .jpg", mapping.getOriginalFilePath("a") + " " + mapping.getExtension("a"));
        assertEquals(Arrays.asList(), mediaStore());

        images.delete();
        images.mkdir();
        new File(images, "b.png").createNewFile();
        new File(images, "b(Copy).png").createNewFile();
        unhideAll();
        ShadowDialog.getLatestDialog().findViewById(R.id.unhidenowBtn).performClick();
        AppFixture.idle();
        assertTrue(new File(images, "a.jpg").exists() && new File(vault, "b").exists());
        assertEquals(camera + "/b.png", mapping.getOriginalFilePath("b"));
    }

    @Test
    public void aMovedVaultTakesItsMappingsAlongAndUnhidesWithTheOriginalNames() throws IOException {
        hidden("a", "a.jpg");
        mapping.close();
        new File(root, "Backup").mkdir();
        SettingsTest.tap(SettingsTest.page(AdvancedSettingsFrag.class), "pref_change_vault_location");
        Dialog picker = ShadowDialog.getLatestDialog();
        SettingsTest.open(picker, "Backup");
        picker.findViewById(R.id.Select).performClick();
        AppFixture.idle();
        vault = new File(root, "Backup/.SmartSystem/.main/.filess/.ss/.MyPhotos/Shared");
        assertTrue(new File(vault, "a").exists());

        unhideAll();
        ShadowDialog.getLatestDialog().findViewById(R.id.unhidenowBtn).performClick();
        AppFixture.idle();
        assertTrue(new File(root, "SmartSystem/Images/a.jpg").exists());
    }

    @Test
    public void folderDialogBrowsesCreatesFoldersAndUnhidesThere() throws IOException {
        hidden("a", "a.jpg");
        File alpha = new File(root, "alpha");
        new File(alpha, "sub").mkdirs();
        new File(root, "Zeta").mkdirs();

        showFiles screen = unhideAll();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.cblayout3).performClick();
        options.findViewById(R.id.unhidenowBtn).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        RecyclerView list = chooser.findViewById(R.id.fmList);
        String home = text(chooser, R.id.fileManagerNavigation);
        assertEquals(root.getPath().replace("/", " > ").substring(2), home);
        List<String> top = Arrays.asList(".SmartSystem", "alpha", "DCIM", "SmartSystem", "Zeta");
        assertEquals(top, rows(list));

        // In, up twice (the second stays at the root), in, home, in again.
        list.getChildAt(1).performClick();
        assertEquals(home + " > alpha", text(chooser, R.id.fileManagerNavigation));
        assertEquals(Arrays.asList("sub"), rows(list));
        chooser.findViewById(R.id.UP).performClick();
        chooser.findViewById(R.id.UP).performClick();
        assertEquals(home, text(chooser, R.id.fileManagerNavigation));
        assertEquals(top, rows(list));
        list.getChildAt(1).performClick();
        chooser.findViewById(R.id.HOME).performClick();
        assertEquals(top, rows(list));
        list.getChildAt(1).performClick();

        chooser.findViewById(R.id.NEWFOLDER).performClick();
        Dialog newFolder = ShadowDialog.getLatestDialog();
        EditText name = newFolder.findViewById(R.id.newFolderrName);
        assertEquals("New_Folder(2)", name.getText().toString());
        newFolder.findViewById(R.id.ok).performClick();
        assertEquals(Arrays.asList("New_Folder(2)", "sub"), rows(list));
        chooser.findViewById(R.id.NEWFOLDER).performClick();
        newFolder = ShadowDialog.getLatestDialog();
        name = newFolder.findViewById(R.id.newFolderrName);
        name.setText("sub");
        newFolder.findViewById(R.id.ok).performClick();
        assertEquals("Try with another name", name.getError().toString());
        assertTrue(newFolder.isShowing());

        chooser.findViewById(R.id.Select).performClick();
        AppFixture.idle();
        assertTrue(new File(alpha, "a.jpg").exists());
        assertEquals("", mapping.getOriginalFilePath("a"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.noFilesContainer).getVisibility());
    }

    @Test
    public void streamedHideCopiesIntoTheVaultAndShowsItsProgress() throws IOException {
        new File(vault, "b").createNewFile();
        File a = new File(camera, "a.jpg"), b = new File(camera, "b.png");
        long aSize = a.length(), bSize = b.length();
        Intent intent = new Intent(app, hider4.class).putExtra("destinationFolderString", vault.getPath())
                .putStringArrayListExtra("sourcesStringsArraylist", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())));
        hider4 screen = AppFixture.start(hider4.class, intent);

        assertEquals(aSize, new File(vault, "a").length());
        assertEquals(bSize, new File(vault, "b(Copy)").length());
        assertFalse(a.exists() || b.exists());
        assertEquals(b.getPath(), mapping.getOriginalFilePath("b(Copy)"));
        assertEquals(".png", mapping.getExtension("b(Copy)"));
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("b.png", text(progress, R.id.Filename));
        assertEquals("2 / 2", text(progress, R.id.currentFileCount) + " / " + text(progress, R.id.totalFileCount));
        assertFalse(progress.isShowing());
        assertTrue(screen.isFinishing());
    }
}
