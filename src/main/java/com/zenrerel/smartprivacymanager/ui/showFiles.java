/*
 * Shows the media files of one vault folder, pictures when mediaType is 1 and videos when it is 2,
 * as a grid or a list, and lets the user sort, select and act on them. loadFiles fills the shared
 * items list from disk, and one sort method then orders it and attaches a new MediaFileAdapter,
 * stored in pictureAdapter or videoAdapter by type. Elsewhere, a non-null adapter field is how the
 * code tells which media type is on screen. Long presses open an action mode whose
 * SelectionCallback turns adapter positions into selectedPaths and runs details, rename, delete,
 * move, unhide, share or cover actions. The sort choice and the view mode live in string
 * preferences that are read back on every reload, and onResume rebuilds the list each time the
 * activity returns.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.adapter.MediaFileAdapter;
import com.zenrerel.smartprivacymanager.common.AlbumCoverDatabase;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.common.FileMapperDatabase;
import com.zenrerel.smartprivacymanager.core.CopyPasteTask;
import com.zenrerel.smartprivacymanager.core.UnhideTask;
import com.zenrerel.smartprivacymanager.dialogs.FileMoveDialog;
import com.zenrerel.smartprivacymanager.callback.ActionCallback;
import com.zenrerel.smartprivacymanager.model.FolderItem;
import com.zenrerel.smartprivacymanager.model.NamedPair;
import com.zenrerel.smartprivacymanager.model.NamedValue;
import com.zenrerel.smartprivacymanager.players.ImageViewer;
import com.zenrerel.smartprivacymanager.pref.GeneralSettingsFrag;
import com.zenrerel.smartprivacymanager.pref.SettingsActivity;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Its ActionCallback side is refresh(), which reloads the folder from disk.
 */
public class showFiles extends BaseActivity implements ActionCallback {

    /**
     * With 1, items hold NamedValue entries, the add button opens AddPicturesActivity with request
     * code 1, and the sorts build pictureAdapter. With 2, items hold NamedPair entries,
     * AddVideosActivity opens with request code 2, and the sorts build videoAdapter. Any other
     * value loads nothing.
     */
    int mediaType;
    String folderPath;
    AdView adView;
    RecyclerView vaultRecycler;
    TextView mediaSettingsItem,
             viewTypeItem,
             propertiesItem;

    LinearLayout overflowMenuLayout;
    ImageView overflowButton;

    /**
     * overflowVisible tracks whether the slide-in menu is shown. dispatchTouchEvent raises
     * overflowOpen while a hide is pending, so the overflow button's click cannot reopen the menu,
     * and hideOverflowMenu lowers it again. multiSelectMode follows whether more than one item is
     * selected.
     */
    boolean overflowOpen = false,
            overflowRotating = false,
            overflowVisible = false,
            sortApplied,
            multiSelectMode;


    RadioButton defaultPathRadio,
                filemanagerPathRadio;

    LinearLayout defaultPathLayout,
                 filemanagerPathLayout;

    long lastDetailsTime = 0;
    Menu optionsMenu;
    String currentFilePath;
    ActionMode actionMode;
    MediaFileAdapter pictureAdapter, videoAdapter;
    FloatingActionButton addFab;
    /**
     * Holds only NamedValue entries for pictures or only NamedPair entries for videos. The sort
     * methods reorder it in place, the adapter is built over it, and the selection code reads it
     * by position, so its order must match what is shown.
     */
    ArrayList<Object> items = new ArrayList<>();
    NamedValue lastPictureItem;
    NamedPair lastVideoItem;
    File[] mediaFiles;
    /**
     * A single callback instance, reused each time the action mode is started again.
     */
    SelectionCallback selectionCallback = new SelectionCallback();
    ArrayList<File> shareFiles = new ArrayList<>();
    File exportedFile;
    /**
     * Temp copies made for sharing pictures. They accumulate until the chooser started with
     * request code 5 returns, and onActivityResult then deletes them all.
     */
    ArrayList<File> exportedFiles = new ArrayList<>();
    FileMapperDatabase fileNameFormatter;
    /**
     * pendingPaths is scratch space for turning adapter positions into paths. selectedPaths is the
     * list the actions read, and clearSelection leaves it untouched.
     */
    ArrayList<String> pendingPaths = new ArrayList<>();
    /**
     * Scratch fields that the comparators overwrite on every comparison.
     */
    File compareFileA, compareFileB;
    String compareNameA, compareNameB;
    ArrayList<String> selectedPaths = new ArrayList<>();
    ArrayList<FolderItem> folderItems = new ArrayList <>();
    AlbumCoverDatabase albumCoverSetter;
    private boolean pendingReload = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_files);

        // The listener below shows the banner only after an ad loads and removes it from the
        // layout when loading fails.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });

        // Both extras must be present, because getExtras() returns null for an intent without
        // extras. folderPath is used below as a filesystem path.
        mediaType = getIntent().getExtras().getInt ("mediaType");
        folderPath = getIntent().getExtras().getString("folderPath");
        // The title is the last segment of the folder path; a folderPath ending in /Holiday shows
        // Holiday.
        getSupportActionBar().setTitle(new File(folderPath).getName());
        // Supplies the original extension and original path of hidden files, for the details
        // dialog and for the share copies.
        fileNameFormatter = new FileMapperDatabase(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.overflowMenuLayout = (LinearLayout) findViewById(R.id.overFlowMenuLayout);
        this.mediaSettingsItem = (TextView) findViewById(R.id.ofMenuMediaSettings);
        this.viewTypeItem = (TextView) findViewById(R.id.ofMenViewType);
        this.propertiesItem = (TextView) findViewById(R.id.ofMenuProperties);
        // The label names the mode a tap switches to. With pref_view_mode "1", which is the grid,
        // it reads List View.
        this.viewTypeItem.setText(AppUtils.getStringPreference("pref_view_mode",this).equals("1")?"List View":"Grid View");

        //Open media settings page from this point.
        this.mediaSettingsItem.setOnClickListener(view -> {
            // EXTRA_SHOW_FRAGMENT together with EXTRA_NO_HEADERS opens SettingsActivity directly
            // on GeneralSettingsFrag, without the header list.
            Intent intent = new Intent(showFiles.this,SettingsActivity.class);
            intent.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, GeneralSettingsFrag.class.getName());
            intent.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
            startActivity(intent);
        });

        // Flips pref_view_mode between "1" (3-column grid) and "2" (list). When items exist, the
        // layout manager is swapped and the adapter is rebuilt in the saved sort order. With an
        // empty list only the preference and the label change, and the new layout takes effect at
        // the next reload.
        this.viewTypeItem.setOnClickListener(view -> {
            if (AppUtils.getStringPreference("pref_view_mode",getApplicationContext()).equals("1")) {
               viewTypeItem.setText("Grid View");
                AppUtils.putStringPreference("pref_view_mode","2",showFiles.this);

                if(items.size()>0){
                    applyListSort();
                }

            } else {
                AppUtils.putStringPreference("pref_view_mode","1",showFiles.this);
                viewTypeItem.setText("List View");
                if(items.size()>0){
                    applyGridSort();
                }

            }
        });

        // Opens a dialog with the folder's name, its last-modified date as month/day/year, and its
        // recursive size. computeFolderSize walks the whole tree on the UI thread each time the
        // dialog opens.
        this.propertiesItem.setOnClickListener(view -> {
            File folder = new File(folderPath);
            Dialog dialog = new Dialog(showFiles.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_folder_prop);
            TextView name = (TextView) dialog.findViewById(R.id.detailsTitle);
            TextView lastModified = (TextView) dialog.findViewById(R.id.detailsTime);
            TextView path = (TextView) dialog.findViewById(R.id.detailsSize);
            // The long total becomes a string because AppUtils.formatFileSize takes a string; the
            // second String.valueOf below leaves that string unchanged.
            String size = String.valueOf(computeFolderSize(folder));
            name.setText(folder.getName());
            lastModified.setText(new SimpleDateFormat("MM/dd/yyyy").format(new Date(folder.lastModified())));
            path.setText(AppUtils.formatFileSize(String.valueOf(size)));
            Button cancel = (Button) dialog.findViewById(R.id.closeDetailsDialog);
            cancel.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
            // The layout is set after show(), so the dialog spans the screen width and its height
            // follows its content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        });

        addFab = (FloatingActionButton) findViewById(R.id.addFab);
        vaultRecycler = (RecyclerView) findViewById(R.id.vault);

        // pref_view_mode "1" means a 3-column grid; any other stored value gives a vertical list.
        if (AppUtils.getStringPreference("pref_view_mode", this).equals("1")) {
            vaultRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            vaultRecycler.setLayoutManager(new LinearLayoutManager(this));
        }

        // Fills the list once here. onResume runs after onCreate, clears the list and loads it
        // again.
        loadFiles(mediaType, folderPath);
        // Opens the add screen for the current media type. Request codes 1 and 2 match the checks
        // in onActivityResult. Other mediaType values only vibrate.
        addFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // A 50 ms vibration confirms the tap before the new screen opens.
                vibrator.vibrate(50);
                Intent intent;
                if (mediaType == 1) {
                    intent = new Intent(getApplicationContext(), AddPicturesActivity.class);
                    intent.putExtra("folderPath", folderPath);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);

                } else if (mediaType == 2) {
                    intent = new Intent(getApplicationContext(), AddVideosActivity.class);
                    intent.putExtra("folderPath", folderPath);
                    startActivityForResult(intent, 2);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        });
    }

    /**
     * Appends the folder's entries to items without clearing the list, so every caller clears
     * items first. Entries whose path ends in .txt are skipped; every other entry, directories
     * included, becomes an item. A missing folder returns before any view changes. An empty result
     * shows the no-files container and returns without sorting, so no new adapter is attached.
     * Otherwise the stored sort type picks one sort method, and that method also builds and
     * attaches the adapter.
     */
    private void loadFiles(int mediaType, String folderPath) {
        String sortType = AppUtils.getStringPreference("pref_sort_type", this);
        File folder1, folder2;
        switch (mediaType) {
            case 1:
                folder1 = new File(folderPath + "/");
                if (!folder1.exists()) {
                    return;
                }

                // listFiles gives no guaranteed order; the sort below sets the order shown.
                mediaFiles = folder1.listFiles();

                for (File file : mediaFiles) {
                    // currentFilePath and lastPictureItem are fields overwritten on each pass, so
                    // afterward they hold only the last entry.
                    currentFilePath = file.getAbsolutePath();
                    if (!currentFilePath.endsWith(".txt")) {
                        lastPictureItem = new NamedValue(file.getPath(), file.getName());
                        items.add(lastPictureItem);
                    }
                }

                // A folder that is empty, or holds only .txt files, stops here with the recycler
                // hidden.
                if (items.size() == 0) {
                    vaultRecycler.setVisibility(View.GONE);
                    findViewById(R.id.noFilesContainer).setVisibility(View.VISIBLE);
                    return;
                } else {
                    vaultRecycler.setVisibility(View.VISIBLE);
                    findViewById(R.id.noFilesContainer).setVisibility(View.GONE);
                }

                // "99" is the sort type when none has been chosen yet.
                switch (sortType) {
                    // A stored value outside these cases matches nothing, so no adapter is built
                    // and the subtitle is not updated.
                    case "1":
                        sortByDateAsc();
                        break;
                    case "2":
                        sortByDateDesc();
                        break;
                    case "3":
                        sortByNameAsc();
                        break;
                    case "4":
                        sortByNameDesc();
                        break;
                    case "5":
                        sortBySizeAsc();
                        break;
                    case "6":
                        sortBySizeDesc();
                        break;
                    case "99":
                        sortByDateAsc();
                        break;
                }
                break;

            // Same steps as the picture case, except that the items are NamedPair and the sort
            // methods build videoAdapter.
            case 2:
                folder2 = new File(folderPath + "/");
                if (!folder2.exists()) {
                    return;
                }
                mediaFiles = folder2.listFiles();

                for (File file : mediaFiles) {
                    currentFilePath = file.getAbsolutePath();
                    if (!currentFilePath.endsWith(".txt")) {
                        lastVideoItem = new NamedPair(file.getPath(), file.getName());
                        items.add(lastVideoItem);
                    }
                }

                if (items.size() == 0) {
                    vaultRecycler.setVisibility(View.GONE);
                    findViewById(R.id.noFilesContainer).setVisibility(View.VISIBLE);
                    return;
                } else {
                    vaultRecycler.setVisibility(View.VISIBLE);
                    findViewById(R.id.noFilesContainer).setVisibility(View.GONE);
                }


                // For videos too "1" and "99" give oldest-first and "2" newest-first.
                switch (sortType) {
                    case "1":
                        sortByDateAsc();
                        break;
                    case "2":
                        sortByDateDesc();
                        break;
                    case "3":
                        sortByNameAsc();
                        break;
                    case "4":
                        sortByNameDesc();
                        break;
                    case "5":
                        sortBySizeAsc();
                        break;
                    case "6":
                        sortBySizeDesc();
                        break;
                    case "99":
                        sortByDateAsc();
                        break;
                }
                break;
        }
    }

    /**
     * Restores the overflow icon, plays the slide-out animation and hides the menu. It also lowers
     * overflowOpen, which ends the guard that dispatchTouchEvent set.
     */
    private void hideOverflowMenu(final ImageView overflowBtn) {
        overflowBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_overflow));
        overflowVisible = false;
        Animation animation = AnimationUtils.loadAnimation(showFiles.this, R.anim.right_out);
        overflowMenuLayout.startAnimation(animation);
        overflowMenuLayout.setVisibility(View.GONE);
        overflowOpen = false;
    }

    /**
     * Renames a file inside its own folder. If the file is missing, the method returns before any
     * dialog appears. The new name is trimmed. A blank name, or a name already present in the
     * folder, puts an error on the field and keeps the dialog open. Whatever renameTo returns, the
     * folder is reloaded and the dialog closes.
     */
    private void showRenameDialog(String path) {
        final File file = new File(path);
        if (!file.exists()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rename_file_dialog);
        final EditText newNameText = (EditText) dialog.findViewById(R.id.newnameET);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        newNameText.setText(file.getName());
        // Places the cursor after the prefilled name, so typing appends to it.
        newNameText.setSelection(newNameText.length());

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = newNameText.getText().toString().trim();
                if (newName.length() == 0) {
                    newNameText.setError("Invalid Name");
                    return;
                }

                // from names the same file as file. to keeps the same parent, so renaming x in
                // folder a/b to y targets a/b/y.
                File from = new File(file.getParent(), file.getName());
                File to = new File(file.getParent(), newName);

                if (to.exists()) {
                    newNameText.setError("File already exists");
                    return;
                }

                from.renameTo(to);
                reloadFiles();
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Swaps the icon to a close glyph, shows the menu and slides it in. Setting overflowVisible to
     * true makes the next touch anywhere start the hide in dispatchTouchEvent.
     */
    private void showOverflowMenu(final ImageView overflowBtn) {
        overflowBtn.setImageDrawable(getResources().getDrawable(R.drawable.ic_close_white));
        overflowVisible = true;
        overflowMenuLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(showFiles.this, R.anim.right_in);
        overflowMenuLayout.startAnimation(animation);
        overflowOpen = false;
    }

    /**
     * Shows name, time, stored path, original path, dimensions and size for the first entry of
     * selectedPaths, so that list needs at least one path. Picture dimensions come from a
     * bounds-only decode, and video dimensions come from the file's metadata. The dialog fills the
     * screen over a translucent dark background. It closes on an outside touch or on a tap on the
     * properties container.
     */
    private void showDetailsDialog() {
        lastDetailsTime = 0;
        String filePath = "";
        // Both branches take the first selected path; if neither adapter is set, the path stays
        // empty.
        if (pictureAdapter != null) {
            filePath = selectedPaths.get(0);
        }

        if (videoAdapter != null) {
            filePath = selectedPaths.get(0);
        }
        File file = new File(filePath);
        final Dialog dialog = new Dialog(showFiles.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_singleimage_details);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The default dimming is turned off; the background colour set next takes its place.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#bf000000")));

        dialog.setCanceledOnTouchOutside(true);

        View hideDivider = dialog.findViewById(R.id.ProperTiescontainer);
        hideDivider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        TextView fName = (TextView) dialog.findViewById(R.id.detailsTitle);
        TextView fTime = (TextView) dialog.findViewById(R.id.detailsTime);
        TextView fPath = (TextView) dialog.findViewById(R.id.detailsPath);
        TextView ofPath = (TextView) dialog.findViewById(R.id.originalPath);
        TextView fWidth = (TextView) dialog.findViewById(R.id.detailsWidth);
        TextView fHeight = (TextView) dialog.findViewById(R.id.detailsHeight);
        TextView fSize = (TextView) dialog.findViewById(R.id.detailsSize);

        // The displayed name is the hidden file name followed by the original extension that
        // FileMapperDatabase holds for it.
        fName.setText(file.getName() + fileNameFormatter.getExtension(file.getName()));
        fTime.setText(new SimpleDateFormat("dd/MM/yyyy hh:mm aa").format(new Date(file.lastModified())));
        fPath.setText(file.getPath());

        if (pictureAdapter != null) {
            // inJustDecodeBounds reads only the image header, so no bitmap is allocated. If the
            // file cannot be decoded, outWidth and outHeight stay -1 and show as a dash.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            final int imageWidth = options.outWidth;
            final int imageHeight = options.outHeight;
            fWidth.setText(imageWidth == -1 ? "-" : String.valueOf(imageWidth));
            fHeight.setText(imageHeight == -1 ? "-" : String.valueOf(imageHeight));
        } else {
            // The video height and width strings come straight from the metadata; extractMetadata
            // returns null when the file does not carry a key.
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(filePath);
            fHeight.setText(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            fWidth.setText(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            // The catch compiles only because release() declares IOException here. A failure is
            // printed and the dialog still opens.
            try {
                retriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        fSize.setText(AppUtils.formatFileSize(String.valueOf(file.length())));
        // The stored original location is looked up by the hidden file's name.
        ofPath.setText(fileNameFormatter.getOriginalFilePath(file.getName()));

        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Asks where the selected files should go: the fixed Images folder shown in the summary, or a
     * folder chosen through FileMoveDialog. Both choices read selectedPaths, which the caller
     * fills before this dialog opens.
     */
    private void showUnhideDialog() {
        final Dialog dialog = new Dialog(showFiles.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_multiple_files_unhide_options);

        TextView pathSummary = (TextView) dialog.findViewById(R.id.summary2);

        defaultPathRadio = (RadioButton) dialog.findViewById(R.id.defaultPathCb);
        filemanagerPathRadio = (RadioButton) dialog.findViewById(R.id.filemanagerPathCb);

        Button unhideBtn = (Button) dialog.findViewById(R.id.unhidenowBtn);
        Button cancelBtn = (Button) dialog.findViewById(R.id.cancelBtn);

        defaultPathLayout = (LinearLayout) dialog.findViewById(R.id.cblayout2);
        filemanagerPathLayout = (LinearLayout) dialog.findViewById(R.id.cblayout3);

        // Creates the shown folder ahead of any unhide; mkdir creates only the final path segment.
        if (!new File("/storage/emulated/0/SmartSystem/Images/").exists())
            new File("/storage/emulated/0/SmartSystem/Images/").mkdir();

        pathSummary.setText("/storage/emulated/0/SmartSystem/Images/");

        // Tapping either row checks its radio button and unchecks the other.
        defaultPathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultPathRadio.setChecked(true);
                filemanagerPathRadio.setChecked(false);
            }
        });

        filemanagerPathLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filemanagerPathRadio.setChecked(true);
                defaultPathRadio.setChecked(false);
            }
        });

        // The two listeners keep exactly one radio checked: checking one unchecks the other, and
        // unchecking one checks the other. The echo stops because setChecked fires the listener
        // only when the state actually changes. For example, checking default unchecks
        // filemanager, whose listener then sets default to true, which is already true and fires
        // nothing.
        defaultPathRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CompoundButton btn = filemanagerPathRadio;
                if (isChecked) {
                    btn.setChecked(false);
                } else {
                    btn.setChecked(true);
                }
            }
        });

        filemanagerPathRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                CompoundButton btn = defaultPathRadio;
                if (isChecked) {
                    btn.setChecked(false);
                } else {
                    btn.setChecked(true);
                }
            }
        });

        // If neither radio is checked, neither branch runs and the dialog stays open.
        unhideBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (defaultPathRadio.isChecked()) {
                    dialog.dismiss();
                    final ArrayList<File> files = new ArrayList<>();
                    // UnhideTask receives a File for every selected path together with the
                    // destination folder. It is started through execute with an empty File array.
                    for (String s : selectedPaths) {
                        files.add(new File(s));
                    }
                    // The folder shown in the summary above, built from the external storage root.
                    String path = Environment.getExternalStorageDirectory().getPath() + "/SmartSystem/Images/";
                    File destination = new File(path);
                    if (!destination.exists())
                        destination.mkdir();

                    UnhideTask unhideTask = new UnhideTask(showFiles.this, destination, files);
                    unhideTask.execute(new File[0]);

                }
                if (filemanagerPathRadio.isChecked()) {
                    dialog.dismiss();
                    // FileMoveDialog receives the selectedPaths list itself along with the
                    // arguments 0 and 1. Only the constructor is called, and no reference is kept.
                    // The selection is cleared right after; clearSelection does not touch
                    // selectedPaths.
                    FileMoveDialog fileMoveDialog = new FileMoveDialog(showFiles.this, selectedPaths, 0, 1);
                    clearSelection();
                }
            }
        });

        cancelBtn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Clears the active adapter's selection, drops the action mode reference without finishing the
     * mode, and shows the add button again. Callers that need the bar closed finish the mode
     * themselves. Any exception is printed and swallowed.
     */
    private void clearSelection() {
        try {
            if (pictureAdapter != null) {
                pictureAdapter.deselectAllImages();
                pictureAdapter.clearSelections();
            }
            if (videoAdapter != null) {
                videoAdapter.deselectAllVideos();
                videoAdapter.clearSelections();
            }

            actionMode = null;
            if (addFab.getVisibility() != View.VISIBLE) {
                addFab.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to a 3-column grid and rebuilds the adapter in the saved order, as loadFiles does.
     */
    private void applyGridSort() {
        String sortType = AppUtils.getStringPreference("pref_sort_type", this);
        // The new layout manager is installed first; the chosen sort method then rebuilds the
        // adapter.
        vaultRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        switch (sortType) {
            case "1":
                sortByDateAsc();
                break;
            case "2":
                sortByDateDesc();
                break;
            case "3":
                sortByNameAsc();
                break;
            case "4":
                sortByNameDesc();
                break;
            case "5":
                sortBySizeAsc();
                break;
            case "6":
                sortBySizeDesc();
                break;
            case "99":
                sortByDateAsc();
                break;
        }

    }

    /**
     * List counterpart of applyGridSort: it installs a vertical LinearLayoutManager and rebuilds
     * the adapter through the stored sort type.
     */
    private void applyListSort() {

        String sortType = AppUtils.getStringPreference("pref_sort_type", this);
        vaultRecycler.setLayoutManager(new LinearLayoutManager(this));
        switch (sortType) {
            case "1":
                sortByDateAsc();
                break;
            case "2":
                sortByDateDesc();
                break;
            case "3":
                sortByNameAsc();
                break;
            case "4":
                sortByNameDesc();
                break;
            case "5":
                sortBySizeAsc();
                break;
            case "6":
                sortBySizeDesc();
                break;
            case "99":
                sortByDateAsc();
                break;
        }
    }

    /**
     * Orders items oldest first by each file's last-modified time, reading the item's name field
     * as a path. It then replaces the adapter with a new one over the re-sorted list and updates
     * the subtitle count. Files modified at times 300, 100 and 200 end up in the order 100, 200,
     * 300. A file that no longer exists reports 0 and sorts first. All six sort methods share this
     * pattern and assign only the adapter field that matches mediaType.
     */
    private void sortByDateAsc() {
        switch (mediaType) {
            case 1:
                Collections.sort(items, new Comparator<Object>() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        compareFileA = new File(String.valueOf(((NamedValue) o1).name));
                        compareFileB = new File(String.valueOf(((NamedValue) o2).name));
                        return Long.valueOf(compareFileA.lastModified()).compareTo(compareFileB.lastModified());
                    }
                });
                // The recycler is detached from the old adapter before the new one is attached,
                // and pictureAdapter then refers to the new one. Twelve entries give the subtitle
                // 12 Files.
                vaultRecycler.setAdapter(null);
                pictureAdapter = new MediaFileAdapter(items, this, 1);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(pictureAdapter);
                break;

            case 2:
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        compareFileA = new File(String.valueOf(((NamedPair) o1).name));
                        compareFileB = new File(String.valueOf(((NamedPair) o2).name));
                        return Long.valueOf(compareFileA.lastModified()).compareTo(compareFileB.lastModified());
                    }
                });
                vaultRecycler.setAdapter(null);
                videoAdapter = new MediaFileAdapter(items, this, 2);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(videoAdapter);
                break;

        }
    }

    /**
     * Newest first: the comparator swaps its operands, so times 300, 100, 200 become 300, 200,
     * 100. The rest matches sortByDateAsc.
     */
    private void sortByDateDesc() {
        switch (mediaType) {
            case 1:
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        compareFileA = new File(String.valueOf(((NamedValue) o1).name));
                        compareFileB = new File(String.valueOf(((NamedValue) o2).name));
                        return Long.valueOf(compareFileB.lastModified()).compareTo(compareFileA.lastModified());
                    }
                });
                vaultRecycler.setAdapter(null);
                pictureAdapter = new MediaFileAdapter(items, this, 1);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(pictureAdapter);
                break;
            case 2:
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        compareFileA = new File(String.valueOf(((NamedPair) o1).name));
                        compareFileB = new File(String.valueOf(((NamedPair) o2).name));
                        return Long.valueOf(compareFileB.lastModified()).compareTo(compareFileA.lastModified());
                    }
                });
                vaultRecycler.setAdapter(null);
                videoAdapter = new MediaFileAdapter(items, this, 2);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(videoAdapter);
                break;
        }
    }

    /**
     * Sorts by each item's value field, compared after lower-casing both sides so that letter case
     * does not split the order. For example, b.jpg, A.png, c.gif become A.png, b.jpg, c.gif.
     */
    private void sortByNameAsc() {
        switch (mediaType) {

            case 1:
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        compareNameA = ((NamedValue) o1).value;
                        compareNameB = (((NamedValue) o2).value);
                        return compareNameA.toLowerCase().compareTo(compareNameB.toLowerCase());
                    }
                });
                vaultRecycler.setAdapter(null);
                pictureAdapter = new MediaFileAdapter(items, this, 1);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(pictureAdapter);
                break;

            case 2:
                Collections.sort(items, new Comparator<Object>() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        compareNameA = ((NamedPair) o1).value;
                        compareNameB = (((NamedPair) o2).value);
                        return compareNameA.toLowerCase().compareTo(compareNameB.toLowerCase());
                    }
                });
                vaultRecycler.setAdapter(null);
                videoAdapter = new MediaFileAdapter(items, this, 2);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(videoAdapter);
                break;
        }
    }

    /**
     * Reverse of sortByNameAsc with the same case-insensitive comparison, so b.jpg, A.png, c.gif
     * become c.gif, b.jpg, A.png.
     */
    private void sortByNameDesc() {
        switch (mediaType) {

            case 1:
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        compareNameA = ((NamedValue) o1).value;
                        compareNameB = (((NamedValue) o2).value);
                        return compareNameB.toLowerCase().compareTo(compareNameA.toLowerCase());
                    }
                });
                vaultRecycler.setAdapter(null);
                pictureAdapter = new MediaFileAdapter(items, this, 1);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(pictureAdapter);
                break;

            case 2:
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        compareNameA = ((NamedPair) o1).value;
                        compareNameB = (((NamedPair) o2).value);
                        return compareNameB.toLowerCase().compareTo(compareNameA.toLowerCase());
                    }
                });
                vaultRecycler.setAdapter(null);
                videoAdapter = new MediaFileAdapter(items, this, 2);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(videoAdapter);
                break;
        }
    }

    /**
     * Smallest first using File.length(), which is 0 for a missing file; sizes 5000, 20, 800
     * become 20, 800, 5000. Each length is read from disk on every comparison.
     */
    private void sortBySizeAsc() {
        switch (mediaType) {

            case 1:
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        long sizeA = new File(((NamedValue) o1).name).length();
                        long sizeB = new File(((NamedValue) o2).name).length();
                        return Long.valueOf(sizeA).compareTo(Long.valueOf(sizeB));
                    }
                });
                vaultRecycler.setAdapter(null);
                pictureAdapter = new MediaFileAdapter(items, this, 1);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(pictureAdapter);
                break;

            case 2:
                Collections.sort(items, new Comparator<Object>() {

                    @Override
                    public int compare(Object o1, Object o2) {
                        long sizeA = new File(((NamedPair) o1).name).length();
                        long sizeB = new File(((NamedPair) o2).name).length();
                        return Long.valueOf(sizeA).compareTo(Long.valueOf(sizeB));
                    }
                });
                vaultRecycler.setAdapter(null);
                videoAdapter = new MediaFileAdapter(items, this, 2);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(videoAdapter);
                break;
        }
    }

    /**
     * Largest first with operands swapped, so sizes 5000, 20, 800 become 5000, 800, 20.
     */
    private void sortBySizeDesc() {
        switch (mediaType) {

            case 1:
                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        long sizeA = new File(((NamedValue) o1).name).length();
                        long sizeB = new File(((NamedValue) o2).name).length();
                        return Long.valueOf(sizeB).compareTo(Long.valueOf(sizeA));
                    }
                });
                vaultRecycler.setAdapter(null);
                pictureAdapter = new MediaFileAdapter(items, this, 1);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(pictureAdapter);
                break;

            case 2:

                Collections.sort(items, new Comparator<Object>() {
                    @Override
                    public int compare(Object o1, Object o2) {
                        long sizeA = new File(((NamedPair) o1).name).length();
                        long sizeB = new File(((NamedPair) o2).name).length();
                        return Long.valueOf(sizeB).compareTo(Long.valueOf(sizeA));
                    }
                });
                vaultRecycler.setAdapter(null);
                videoAdapter = new MediaFileAdapter(items, this, 2);
                getSupportActionBar().setSubtitle(items.size() + " Files");
                vaultRecycler.setAdapter(videoAdapter);
                break;
        }
    }

    /**
     * Recursive total of all file lengths under folder, summed in a long.
     */
    public long computeFolderSize(File folder) {
        long totalSize = 0;
        File[] list = folder.listFiles();
        // A folder with files of 100 and 200 bytes and a subfolder holding 50 bytes totals 350.
        for (File file : list) {
            if (file.isDirectory()) {
                totalSize += computeFolderSize(file);
            } else {
                totalSize += file.length();
            }
        }
        return totalSize;
    }

    @Override
    public void refresh() {
        reloadFiles();
    }

    /**
     * A tap toggles a selection only while the action mode is active; outside that mode, nothing
     * changes here.
     */
    public void onItemChecked(int position) {
        if (actionMode != null) {
            updateSelectionTitle(position);
        }
    }


    /**
     * Starts the action mode on first use, then toggles the item at position through
     * updateSelectionTitle. Afterward, multiSelectMode is set again from the adapter's selected
     * count; a count of 0 keeps the value updateSelectionTitle set. Always returns true.
     */
    public boolean onItemLongPressed(int position) {
        if (actionMode == null) {
            actionMode = startSupportActionMode(selectionCallback);
        }
        updateSelectionTitle(position);

        if (pictureAdapter != null) {
            if (pictureAdapter.getSelectedCount() == 1) {
                multiSelectMode = false;
            } else if (pictureAdapter.getSelectedCount() > 1) {
                multiSelectMode = true;
            }
        }
        if (videoAdapter != null) {
            if (videoAdapter.getSelectedCount() == 1) {
                multiSelectMode = false;
            } else if (videoAdapter.getSelectedCount() > 1) {
                multiSelectMode = true;
            }
        }
        return true;

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the overflow menu is shown, any touch in the window starts closing it: the button
        // spins back, and hideOverflowMenu runs 100 ms later. overflowOpen stays raised until
        // then, so the same tap landing on the button does not reopen the menu. The event still
        // goes on to its normal target.
        if (overflowVisible) {
            overflowOpen = true;
            overflowVisible = false;
            ObjectAnimator x = ObjectAnimator.ofFloat(overflowButton, "rotation", 360, 0);
            x.setDuration(200);
            x.start();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideOverflowMenu(overflowButton);
                }
            }, 100);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Toggles position in the active adapter and updates the action bar for the new count. A count
     * of 0 finishes the mode, and for pictures the add button returns. Any other count finishes
     * the mode and starts it again. Restarting reruns onCreateActionMode and onPrepareActionMode,
     * and because onPrepareActionMode only hides items, a fresh menu is how hidden items return
     * when the count drops to one.
     */
    public void updateSelectionTitle(int position) {
        if (pictureAdapter != null) {
            pictureAdapter.toggleSelection(position);
            int count = pictureAdapter.getSelectedCount();
            if (count == 0) {
                multiSelectMode = false;
                actionMode.finish();
                if (addFab.getVisibility() != View.VISIBLE) {
                    addFab.setVisibility(View.VISIBLE);
                }
            } else {
                if (addFab.getVisibility() != View.GONE) {
                    addFab.setVisibility(View.GONE);
                }
                if (count == 1) {
                    multiSelectMode = false;
                    actionMode.finish();
                    actionMode = startSupportActionMode(selectionCallback);
                    // The title shows selected over total, so 3 selected out of 12 reads (3/12).
                    actionMode.setTitle("(" + String.valueOf(count) + "/" + pictureAdapter.getItemCount() + ")");
                    actionMode.invalidate();
                } else {
                    multiSelectMode = true;
                    actionMode.finish();
                    actionMode = startSupportActionMode(selectionCallback);
                    actionMode.setTitle("(" + String.valueOf(count) + "/" + pictureAdapter.getItemCount() + ")");
                    actionMode.invalidate();
                }
            }
        }
        if (videoAdapter != null) {
            videoAdapter.toggleSelection(position);
            int count = videoAdapter.getSelectedCount();
            if (count == 0) {
                multiSelectMode = false;
                actionMode.finish();
            } else {
                if (count == 1) {
                    multiSelectMode = false;
                    actionMode.finish();
                    actionMode = startSupportActionMode(selectionCallback);
                    // Video titles add wording: one selected out of 12 reads (1/12) item selected,
                    // and three read (3/12) items selected.
                    actionMode.setTitle("(" + String.valueOf(count) + "/" + videoAdapter.getItemCount() + ") item selected");
                    actionMode.invalidate();
                } else {
                    multiSelectMode = true;
                    actionMode.finish();
                    actionMode = startSupportActionMode(selectionCallback);
                    actionMode.setTitle("(" + String.valueOf(count) + "/" + videoAdapter.getItemCount() + ") items selected");
                    actionMode.invalidate();

                }
            }
        }
    }

    /**
     * Clears items, installs the layout manager for the saved view mode and loads again. Rename,
     * delete and refresh all use it.
     */
    public void reloadFiles() {
        items.clear();
        vaultRecycler = (RecyclerView) findViewById(R.id.vault);
        if (AppUtils.getStringPreference("pref_view_mode", this).equals("1")) {
            vaultRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            vaultRecycler.setLayoutManager(new LinearLayoutManager(this));
        }
        loadFiles(mediaType, folderPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Reloads only when an add screen (request 1 or 2) returns RESULT_CANCELED; other results
        // from those screens are handled by onResume, which reloads on every return. Request 5,
        // the share chooser, deletes every temp copy in exportedFiles regardless of the result.
        if ((resultCode == RESULT_CANCELED) && (requestCode == 1)) {
            items.clear();
            loadFiles(mediaType, folderPath);
        } else if ((resultCode == RESULT_CANCELED) && (requestCode == 2)) {
            items.clear();
            loadFiles(mediaType, folderPath);
        } else if (requestCode == 5) {
            for (File file : exportedFiles) {
                file.delete();
            }
            exportedFiles.clear();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Drives the contextual action bar used for selection: builds its menu, trims it by selected
     * count and runs the chosen action.
     */
    private class SelectionCallback implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.selected_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Menu items are addressed by their position in selected_menu, so reordering that menu
            // changes which items these lines hide. With several pictures selected, positions 2 to
            // 5 are hidden. For videos, position 5 is always hidden, and positions 2 to 4 are
            // hidden when several are selected.
            if (pictureAdapter != null) {
                if (pictureAdapter.getSelectedCount() > 1) {
                    menu.getItem(2).setVisible(false);
                    menu.getItem(3).setVisible(false);
                    menu.getItem(4).setVisible(false);
                    menu.getItem(5).setVisible(false);

                }
            }

            if (videoAdapter != null) {
                menu.getItem(5).setVisible(false);
                if (videoAdapter.getSelectedCount() > 1) {
                    menu.getItem(2).setVisible(false);
                    menu.getItem(3).setVisible(false);
                    menu.getItem(4).setVisible(false);
                }
            }
            return false;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // selectedPaths is rebuilt from the adapter's positions on every click, so each action
            // sees the current selection. For pictures, duplicate paths are skipped; for videos,
            // the list is taken as it is.
            pendingPaths.clear();
            selectedPaths.clear();
            // A short 20 ms tick, skipped when no vibrator service is returned.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(20);
            }

            if (pictureAdapter != null) {
                // Positions index into items, so items must still be in the order the adapter
                // shows. The returned position list is emptied after reading.
                List<Integer> selectedItemPositions = pictureAdapter.getSelectedItems();
                for (Integer i : selectedItemPositions) {
                    pendingPaths.add(((NamedValue) items.get(i)).name);
                }
                selectedItemPositions.clear();

                for (int i = 0; i < pendingPaths.size(); i++) {

                    if (!selectedPaths.contains(pendingPaths.get(i))) {
                        selectedPaths.add(pendingPaths.get(i));
                    }
                }
            } else if (videoAdapter != null) {
                List<Integer> selectedItemPositions = videoAdapter.getSelectedItems();
                for (Integer i : selectedItemPositions) {
                    pendingPaths.add(((NamedPair) items.get(i)).name);
                }
                selectedItemPositions.clear();
                selectedPaths.addAll(pendingPaths);
            }

            // Details and rename use only the first path. clearSelection leaves selectedPaths
            // intact, so both dialogs keep their path after it runs.
            if (item.getItemId() == R.id.action_details_selected) {
                showDetailsDialog();
                clearSelection();
            } else if (item.getItemId() == R.id.action_rename_selected) {
                showRenameDialog(selectedPaths.get(0));
                clearSelection();
            } else if (item.getItemId() == R.id.action_select_ALL) {
                // Marks every item and starts the action mode again with a title such as 12 items
                // selected. It returns early, so the mode is not finished at the bottom of this
                // method.
                ActionMode selectAllMode;
                if (videoAdapter == null) {
                    pictureAdapter.selectAllImages();
                    pictureAdapter.selectRange(pictureAdapter.getItemCount());
                    selectAllMode = showFiles.this.startSupportActionMode(selectionCallback);
                    selectAllMode.setTitle(String.valueOf(pictureAdapter.getItemCount()) + " items selected");
                    selectAllMode.invalidate();

                } else {
                    videoAdapter.selectAllVideos();
                    videoAdapter.selectRange(videoAdapter.getItemCount());
                    selectAllMode = showFiles.this.startSupportActionMode(selectionCallback);
                    selectAllMode.setTitle(String.valueOf(videoAdapter.getItemCount()) + " items selected");
                    selectAllMode.invalidate();
                }
                return true;

            } else if (item.getItemId() == R.id.action_delete_selected) {
                // Files are deleted only after confirmation. clearSelection runs right after
                // show(), before the user answers, but the Yes handler reads selectedPaths, which
                // that call leaves filled. The delete results are not used, and the folder is
                // reloaded afterward.
                AlertDialog.Builder dialog = new AlertDialog.Builder(showFiles.this);
                dialog.setTitle("Confirm Delete");
                dialog.setMessage("Are you sure you want to delete "
                        + new File(selectedPaths.size() + " Files?"));
                dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                dialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        for (String s : selectedPaths) {
                            File file = new File(s);
                            file.delete();
                        }
                        items.clear();
                        reloadFiles();
                        mode.finish();
                    }
                });
                dialog.show();
                clearSelection();
            } else if (item.getItemId() == R.id.action_move_selected) {
                // Builds a dialog listing the other folders under the media root as move targets.
                folderItems.clear();
                final Dialog dialog = new Dialog(showFiles.this);
                dialog.setCanceledOnTouchOutside(false);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.showfolders_layout);
                RecyclerView foldersRV = (RecyclerView) dialog.findViewById(R.id.foldersRV);
                Button cancel = (Button) dialog.findViewById(R.id.cancel);
                Button moveBtn = (Button) dialog.findViewById(R.id.move);
                foldersRV.setLayoutManager(new LinearLayoutManager(showFiles.this));
                File folder = null;
                // Target folders are siblings under the photo or video root, in the current vault
                // location once the default one is gone; any other mediaType leaves folder null.
                if (mediaType ==1) {
                    folder = new File(AppUtils.getVaultFolder(showFiles.this, R.string.default_my_images_path, R.string.default_my_images_trail_path));
                } else  if (mediaType ==2) {
                    folder = new File(AppUtils.getVaultFolder(showFiles.this, R.string.default_my_videos_path, R.string.default_my_videos_trail_path));

                }
                // Only directories are offered, and the current folder is excluded by name; with
                // siblings A and B and current folder B, only A appears.
                String currentFolderName = new File(folderPath).getName();
                for (File f : folder.listFiles()) {
                    if (f.isDirectory()) {
                        if (!f.getName().equals(currentFolderName)) {
                            FolderItem item1 = new FolderItem(f.getName(), f.getPath());
                            folderItems.add(item1);
                        }
                    }
                }

                // Target folders are listed alphabetically, ignoring letter case.
                Collections.sort(folderItems, new Comparator<FolderItem>() {
                    @Override
                    public int compare(FolderItem lhs, FolderItem rhs) {
                        return lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
                    }
                });

                final FolderListAdapter folderListAdapter = new FolderListAdapter(folderItems, showFiles.this);
                foldersRV.setAdapter(folderListAdapter);

                moveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getCheckedFolder returns null when no radio is checked; the dialog then
                        // stays open.
                        if (folderListAdapter.getCheckedFolder() == null) return;
                        dialog.dismiss();
                        FolderItem selectedFolder = folderListAdapter.getCheckedFolder();
                        File file = new File(selectedFolder.path);
                        final ArrayList<File> files = new ArrayList<>();
                        for (String s : selectedPaths) {
                            files.add(new File(s));
                        }
                        // CopyPasteTask receives the chosen folder, the selected files and the
                        // argument 2. It is started with an empty File array.
                        CopyPasteTask pasteTask = new CopyPasteTask(showFiles.this, file, files, 2);
                        pasteTask.execute(new File[0]);
                    }
                });

                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The mode is finished and the selection cleared while the folder dialog is still
                // open. The Move handler reads selectedPaths, which stays filled.
                mode.finish();
                clearSelection();
                return true;
            } else if (item.getItemId() == R.id.action_unhide_selected) {
                showUnhideDialog();
                clearSelection();
            } else if (item.getItemId() == R.id.action_share_selected) {
                pendingPaths.clear();
                shareFiles.clear();
                if (pictureAdapter != null) {

                    //Get Selected Items paths.
                    List<Integer> selectedItemPositions = pictureAdapter.getSelectedItems();
                    for (Integer i : selectedItemPositions) {
                        pendingPaths.add(((NamedValue) items.get(i)).name);
                    }
                    selectedItemPositions.clear();

                    //Add selected paths to media array
                    for (int i = 0; i < pendingPaths.size(); i++) {
                        shareFiles.add(new File(pendingPaths.get(i)));
                    }

                    // Copies for sharing go to a hidden temp folder on external storage.
                    File folder = new File(Environment.getExternalStorageDirectory().toString()
                            + "/.SmartSystem/.sub/.temp/");

                    if (!folder.exists())
                        folder.mkdir();
                    // The task gets its own copy of shareFiles, so clearing shareFiles later does
                    // not change the files it copies.
                    CopyForShareTask task = new CopyForShareTask(folder.toString(), new ArrayList<>(shareFiles));
                    task.execute(new Void[0]);
                    pendingPaths.clear();
                }

                if (videoAdapter != null) {
                    List<Integer> selectedItemPositions = videoAdapter.getSelectedItems();
                    for (Integer i : selectedItemPositions) {
                        pendingPaths.add(((NamedPair) items.get(i)).name);
                    }
                    selectedItemPositions.clear();

                    for (int i = 0; i < pendingPaths.size(); i++) {
                        shareFiles.add(new File(pendingPaths.get(i)));
                    }

                    pendingPaths.clear();
                    // Videos are shared straight from their hidden paths through the FileProvider,
                    // with no copy and a wildcard MIME type.
                    ArrayList<Uri> uris = new ArrayList<Uri>();
                    for (File file : shareFiles) {
                        uris.add(AppUtils.shareUri(showFiles.this, file));
                    }
                    shareFiles.clear();
                    Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    shareIntent.setType("*/*");
                    shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                }

            } else if (item.getItemId() == R.id.action_deselectall_selected) {
                clearSelection();
            } else if(item.getItemId() == R.id.action_set_album_cover){
                // Stores the first selected path as the cover of its parent folder and closes the
                // database straight after.
                albumCoverSetter = new AlbumCoverDatabase(showFiles.this);
                albumCoverSetter.saveCover(new File(selectedPaths.get(0)).getParent(),selectedPaths.get(0));
                albumCoverSetter.close();
                clearSelection();
            } else{
                // Ids with no branch here return true without finishing the mode.
                return true;
            }
            // Every handled action except select-all and move ends the action mode here.
            mode.finish();
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    // Copies the hidden files under their original extensions to a temp folder and shares the copies.
    private class CopyForShareTask extends AsyncTask {
        ArrayList<File> sourceFiles;
        String destDir;
        /**
         * Running counters updated during the copy; only bytesRead controls the loop.
         */
        int bytesRead, bytesTotal, filesCopied;
        FileInputStream inputStream;
        FileOutputStream outputStream;
        /**
         * Copies pass through a 1024-byte buffer, so a 2500-byte file is read in chunks of 1024,
         * 1024 and 452 bytes.
         */
        private byte[] buffer = new byte[1024];

        public CopyForShareTask(String destFolder, ArrayList<File> files) {
            this.destDir = destFolder;
            this.sourceFiles = files;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // execute is always called with a Void array, which is why the raw Object array can be
            // cast to Void[].
            return this.copyInBackground((Void[]) params);
        }

        /**
         * Each copy is named after the hidden name plus the extension that FileMapperDatabase
         * stores for it. The target is added to exportedFiles whether or not it already exists, so
         * an existing copy is also shared and later deleted, but only a missing one is copied. An
         * IOException is printed and the loop moves on to the next file.
         */
        protected Void copyInBackground(Void... voids) {
            for (File sourceFile : sourceFiles) {
                String fName = sourceFile.getName();
                String extension = fileNameFormatter.getExtension(fName);
                fileNameFormatter.close();
                String nFileName = fName + extension;
                exportedFile = new File(destDir, nFileName);
                exportedFiles.add(exportedFile);
                if (!exportedFile.exists()) {

                    try {
                        inputStream = new FileInputStream(sourceFile);
                        outputStream = new FileOutputStream(exportedFile);

                        // read returns -1 at end of file, which ends the loop.
                        while ((bytesRead = inputStream.read(buffer)) > 0) {
                            bytesTotal += bytesRead;
                            outputStream.write(buffer, 0, bytesRead);
                        }
                        filesCopied++;
                        inputStream.close();
                        outputStream.close();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            shareCopiedFile((Void) o);
        }

        protected void shareCopiedFile(Void aVoid) {
            // URIs come from AppUtils.shareUri. The read-permission flag lets the receiving app
            // open them, and the wildcard type lets the chooser offer any target.
            ArrayList<Uri> uris = new ArrayList<Uri>();
            for (File file : exportedFiles) {
                uris.add(AppUtils.shareUri(showFiles.this, file));
            }
            shareFiles.clear();
            Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            shareIntent.setType("*/*");
            shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Request code 5 makes onActivityResult delete these copies once the chooser returns.
            startActivityForResult(Intent.createChooser(shareIntent, "Share via"), 5);
        }
    }

    /**
     * Builds the toolbar menu. The first item is visible only for pictures, and the stored sort is
     * checked in the sort submenu. The overflow entry gets a custom ImageView that animates and
     * opens the slide-in menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        optionsMenu = menu;
        String sortType = AppUtils.getStringPreference("pref_sort_type", this);
        getMenuInflater().inflate(R.menu.vault_menu, menu);

        if (mediaType == 1) {
            menu.getItem(0).setVisible(true);
        }

        if (mediaType == 2) {
            menu.getItem(0).setVisible(false);
        }

        // Sort type n checks submenu entry n-1, so "4" checks index 3. "99" means no sort has been
        // chosen, and nothing is checked. Integer.parseInt expects one of the numeric codes saved
        // by onOptionsItemSelected.
        if (!sortType.equals("99")) {
            menu.getItem(1).getSubMenu().getItem(Integer.parseInt(sortType) - 1).setChecked(true);
        }

        MenuItem overflowBtn = menu.findItem(R.id.overFlowMenuBtn);
        overflowButton = new ImageView(this);
        overflowButton.setClickable(true);
        overflowButton.setImageResource(R.drawable.ic_overflow);

        // Returning false lets the touch continue, so the click listener below still fires.
        overflowButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
        overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blocked while a pending hide holds overflowOpen. With the menu closed, the icon
                // spins once over 200 ms, and the menu opens 100 ms later; overflowVisible is
                // checked again first in case a touch changed it in the meantime.
                if (!overflowOpen) {
                    if (!overflowVisible) {
                        overflowRotating = true;
                        ObjectAnimator x = ObjectAnimator.ofFloat(overflowButton, "rotation", 0, 360);
                        x.setDuration(200);
                        x.start();
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!overflowVisible) {
                                showOverflowMenu(overflowButton);
                            }
                        }
                    }, 100);

                }
            }
        });

        // The ImageView becomes the menu item's action view and handles its taps.
        MenuItemCompat.setActionView(overflowBtn, overflowButton);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back clears any selection before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearSelection();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;

        Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(20);
        }

        switch (id) {

            // Passes every item's path, in the current display order, to ImageViewer, starting at
            // the first; items are read as NamedValue.
            case R.id.menu_startSlideshow:
                if (items.size() > 0) {
                    sortApplied = true;
                } else {
                    return false;
                }

                //Copy items to a new arraylist.
                pendingPaths.clear();
                for (int i = 0; i < items.size(); i++) {
                    pendingPaths.add(((NamedValue) items.get(i)).name);
                }
                if (pendingPaths.size() > 0) {
                    intent = new Intent(showFiles.this, ImageViewer.class);
                    intent.putExtra("filePath", pendingPaths.get(0));
                    intent.putStringArrayListExtra("imagesPath", pendingPaths);
                    intent.putExtra("isSlideShowOnly", "true");
                    startActivity(intent);
                }

                break;
            // Up closes this screen.
            case android.R.id.home: {
                finish();
                break;
            }

            // Each sort item saves a value that loadFiles and the view-mode toggle read back
            // later, and that onCreateOptionsMenu checks by its position in the sort submenu.
            case R.id.view_by_date_desc:
                if (items.size() > 0) {
                    item.setChecked(true);
                    sortApplied = true;
                    // Codes saved: "1" date ascending, "2" date descending, "3" and "4" name
                    // ascending and descending, "5" and "6" size ascending and descending,
                    // matching the switch in loadFiles.
                    AppUtils.putStringPreference("pref_sort_type", "2", this);
                    sortByDateDesc();
                } else {
                    return false;
                }
                break;
            case R.id.view_by_date_asc:
                if (items.size() > 0) {
                    item.setChecked(true);
                    sortApplied = true;
                    AppUtils.putStringPreference("pref_sort_type", "1", this);
                    sortByDateAsc();
                } else {
                    return false;
                }
                break;
            case R.id.view_by_name_asc:
                if (items.size() > 0) {
                    item.setChecked(true);
                    sortApplied = true;
                    AppUtils.putStringPreference("pref_sort_type", "3", this);
                    sortByNameAsc();
                } else {
                    return false;
                }
                break;
            case R.id.view_by_name_desc:
                if (items.size() > 0) {
                    item.setChecked(true);
                    sortApplied = true;
                    AppUtils.putStringPreference("pref_sort_type", "4", this);
                    sortByNameDesc();
                } else {
                    return false;
                }
                break;

            case R.id.view_by_size_asc:
                if (items.size() > 0) {
                    item.setChecked(true);
                    sortApplied = true;
                    AppUtils.putStringPreference("pref_sort_type", "5", this);
                    sortBySizeAsc();
                } else {
                    return false;
                }
                break;
            case R.id.view_by_size_desc:
                if (items.size() > 0) {
                    item.setChecked(true);
                    sortApplied = true;
                    AppUtils.putStringPreference("pref_sort_type", "6", this);
                    sortBySizeDesc();
                } else {
                    return false;
                }
                break;
        }
        return false;
    }

    /**
     * Lists candidate folders as radio buttons for the move dialog. Each row's button lives in its
     * own view, so at most one is kept checked by hand.
     */
    class FolderListAdapter extends RecyclerView.Adapter
    {
        /**
         * Refers to the activity's folderItems list.
         */
        ArrayList<FolderItem> items;
        RecyclerView recyclerView;
        Context context;
        String currentName;
        private RadioButton checkedRadio = null;

        public FolderListAdapter(ArrayList<FolderItem> items, Context context){
            this.items = items;
            this.context = context;
        }

        @Override
        public int getItemCount(){
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.checkboz_item_view,parent,false);
            // The parent is kept so getCheckedFolder can look up view holders by position.
            recyclerView = (RecyclerView)parent;
            return new FolderViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            FolderViewHolder folderViewHolder = (FolderViewHolder)holder;
            bindFolder(folderViewHolder,position);
        }

        public void bindFolder(FolderViewHolder folderViewHolder,int position){
            // currentName is overwritten for each row that is bound.
            currentName = items.get(position).name;
            folderViewHolder.radioButton.setText(currentName);
            // A click leaves the tapped radio checked and unchecks the previously tapped one, so
            // checkedRadio points at the last tapped button.
            folderViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RadioButton clickedRadio = (RadioButton)v;
                    if (checkedRadio != null)
                    {
                        checkedRadio.setChecked(false);
                    }
                    // Remember the newly checked button so it can be unchecked on the next click.
                    checkedRadio = clickedRadio;
                }
            });
        }

        /**
         * Returns the folder whose radio is checked. It scans positions in order and asks the
         * RecyclerView for each holder, skipping positions that have no holder at that moment.
         * Returns null when no checked radio is found, which the Move button treats as no choice.
         */
        public FolderItem getCheckedFolder(){
            FolderViewHolder folderViewHolder;
            for(int i=0;i<items.size();i++){
                folderViewHolder = (FolderViewHolder)recyclerView.findViewHolderForAdapterPosition(i);
                if(folderViewHolder!=null){
                  if(folderViewHolder.radioButton.isChecked()){
                      return items.get(i);
                  }
                }
            }
            return null;
        }

        class FolderViewHolder extends RecyclerView.ViewHolder{
            RadioButton radioButton;

            public FolderViewHolder(View itemView) {
                super(itemView);
                radioButton = (RadioButton)itemView.findViewById(R.id.Rbutton);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }
        items.clear();
        loadFiles(mediaType, folderPath);
    }

    @Override
    protected void onPause() {
        // An open action mode is finished when the screen is left, and the banner is paused before
        // the superclass call.
        if (selectionCallback != null && actionMode != null) {
            actionMode.finish();
        }
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }
}
