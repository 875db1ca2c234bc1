/*
 * Shows media in a RecyclerView, picking each row's kind from the item's class: NamedValue items
 * are images, NamedPair items are videos and AppEntry items are folders. Image and video rows
 * share a multi-select mode whose state lives in the SelectableAdapter base. While nothing is
 * selected, a tap opens the file. Otherwise taps go to the hosting showFiles activity, which
 * toggles the row. Folder rows open showFiles for that folder and offer a popup menu to delete,
 * rename, clear the cover, view details or hand the folder's files to FileMoveDialog, after which
 * the owning fragment is asked to reload. The pref_view_mode preference picks grid or list layouts
 * when holders are created and decides whether rows show file name, date and size.
 */
package com.zenrerel.smartprivacymanager.adapter;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.FileDescriptorBitmapDecoder;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.Glide;
import com.zenrerel.smartprivacymanager.common.AlbumCoverDatabase;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.dialogs.FileMoveDialog;
import com.zenrerel.smartprivacymanager.fragment.ImagesFragment;
import com.zenrerel.smartprivacymanager.fragment.VideosFragment;
import com.zenrerel.smartprivacymanager.model.AppEntry;
import com.zenrerel.smartprivacymanager.model.AppItem;
import com.zenrerel.smartprivacymanager.model.EmptyMarker;
import com.zenrerel.smartprivacymanager.model.NamedPair;
import com.zenrerel.smartprivacymanager.model.NamedValue;
import com.zenrerel.smartprivacymanager.players.ImageViewer;
import com.zenrerel.smartprivacymanager.players.VideoPlayer;
import com.zenrerel.smartprivacymanager.ui.showFiles;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaFileAdapter extends SelectableAdapter<RecyclerView.ViewHolder> {
    private boolean allSelected = true;
    /**
     * Scratch list refilled with the direct children of a folder each time the popupmenu_unhide
     * item is used, then handed to FileMoveDialog.
     */
    ArrayList<String> hiddenPaths = new ArrayList<String>();
    /**
     * The caller's list itself is stored, not a copy, so changes made by the caller show up only
     * after the RecyclerView is notified and rows are rebound.
     */
    private ArrayList<Object> items;
    private Context context;
    /**
     * Rebuilt from every image item on each tap that opens the viewer, so the viewer receives the
     * full set of paths in list order.
     */
    private java.util.ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * At most one of listener and secondaryListener is set, depending on the constructor used;
     * after a delete, rename or cover change, the one that is set is asked to reload.
     */
    private ImagesFragment listener;
    private VideosFragment secondaryListener;
    /**
     * Compared with 1 and 2 to choose how folder covers are loaded, and forwarded to showFiles
     * when a folder is opened.
     */
    private int mediaType;
    private String lastBoundFileCount;
    /**
     * Captured from the parent in onCreateViewHolder; the select and deselect methods need it, so
     * they only work after at least one holder has been created.
     */
    private RecyclerView recyclerView;
    /**
     * Maps a folder path to a cover string; the values "99" and "" are treated specially when
     * folder rows are bound.
     */
    private AlbumCoverDatabase coverDatabase;
    /**
     * Filled by loadPlayers and shared with the PlayerListAdapter built from it, so every
     * loadPlayers call also changes the list the chooser dialog shows.
     */
    private ArrayList<AppItem> players = new ArrayList<>();

    /**
     * With no fragment given, folder changes made from the popup menu do not trigger a reload.
     */
    public MediaFileAdapter(ArrayList<Object> objects, Context context, int mediaType) {
        this.items = objects;
        this.context = context;
        this.mediaType = mediaType;
        coverDatabase = new AlbumCoverDatabase(context);
    }

    /**
     * Folder changes made from the popup menu reload this images fragment.
     */
    public MediaFileAdapter(ArrayList<Object> objects, Context context, int mediaType, ImagesFragment listener) {
        this.items = objects;
        this.context = context;
        this.mediaType = mediaType;
        this.listener = listener;
        coverDatabase = new AlbumCoverDatabase(context);
    }

    /**
     * Folder changes made from the popup menu reload this videos fragment.
     */
    public MediaFileAdapter(ArrayList<Object> objects, Context context, int mediaType, VideosFragment listener) {
        this.items = objects;
        this.context = context;
        this.mediaType = mediaType;
        this.secondaryListener = listener;
        coverDatabase = new AlbumCoverDatabase(context);
    }

    /**
     * The holder has no item view. Its class is only checked in getItemViewType(position) to give view type 7.
     */
    private static class EmptyViewHolder extends RecyclerView.ViewHolder {

        protected EmptyViewHolder() {
            super(null);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Counts every non-directory entry at any depth. For example, a folder holding two files and a
     * subfolder with three files gives 5. The argument must be a listable directory, because
     * listFiles returns null otherwise and the loop then throws NullPointerException. It feeds the
     * delete confirmation text.
     */
    public int countFiles(File directory) {
        int count = 0;
        for (File child : directory.listFiles()) {
            if (child.isDirectory()) {
                count += countFiles(child);
            } else {
                count++;
            }
        }
        return count;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Types 6 and 7 match no branch below, so those rows keep whatever the default layout
        // shows.
        final int viewType = getItemViewType(position);
        if (viewType == 1) {
            // NamedValue.name is the file path used for the thumbnail, date and size, while value
            // is the path used only for the displayed file name.
            final ImageViewHolder images = (ImageViewHolder) holder;
            try {
                // Glide loads asynchronously, so the catch only covers errors thrown while the
                // request is being built.
                Glide.with(context)
                        .load(((NamedValue) items.get(position)).name)
                        .animate(R.anim.expand_in)
                        .into(images.previewImage);
            } catch (Exception e) {
                // a failed thumbnail load leaves the preview empty
            }
            // Recycled holders keep the previous row's overlay, so visibility is set on every bind
            // from the base class's selection state.
            if (isSelected(position)) {
                images.selectedView.setVisibility(View.VISIBLE);
                images.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                images.selectedView.setVisibility(View.GONE);
                images.selectedIndicator.setVisibility(View.GONE);
            }
            // The text views exist only if the holder was created in mode "2", so the mode must be
            // the same when a holder is created and when it is bound.
            if (AppUtils.getStringPreference("pref_view_mode", context).equals("2")) {
                images.fileNameView.setText(new File(((NamedValue) items.get(position)).value).getName());
                images.lastModifiedView.setText(AppUtils.formatDate(new File(((NamedValue) items.get(position)).name).lastModified()));
                images.fileSizeView.setText(AppUtils.formatFileSize(String.valueOf(new File(((NamedValue) items.get(position)).name).length())));
            }
            // The listener captures the position given at bind time; if items are inserted or
            // removed without rebinding, taps act on the wrong entry.
            images.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // With no selection, a tap opens the viewer on this image. Otherwise the tap
                    // toggles this row through the host.
                    if (getSelectedCount() == 0) {
                        // Every item is cast to NamedValue, so this path requires a list made only
                        // of image items.
                        imagePaths.clear();
                        for (int iter = 0; iter < items.size(); iter++) {
                            imagePaths.add(((NamedValue) items.get(iter)).name);
                        }
                        Intent intent = new Intent(context, ImageViewer.class);
                        intent.putExtra("filePath", ((NamedValue) items.get(position)).name);
                        intent.putStringArrayListExtra("imagesPath", imagePaths);
                        ImageView imageView = (ImageView) view.findViewById(R.id.preview);
                        android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) context, imageView, "photoViewTransition");
                        // overridePendingTransition is called right after startActivity, which is
                        // where it applies the zoom animations to this launch.
                        context.startActivity(intent);
                        ((Activity) context).overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                    } else {
                        ((showFiles) context).onItemChecked(position);
                        // The overlay is read back from isSelected after the host call instead of
                        // being flipped here, so it shows whatever state the host left.
                        if (isSelected(position)) {
                            images.selectedView.setVisibility(View.VISIBLE);
                            images.selectedIndicator.setVisibility(View.VISIBLE);
                        } else {
                            images.selectedView.setVisibility(View.GONE);
                            images.selectedIndicator.setVisibility(View.GONE);
                        }
                    }
                }
            });
            // A long press hands the row to the host's onItemLongPressed; returning true consumes
            // the event so the click listener does not also run.
            images.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((showFiles) context).onItemLongPressed(position);
                    if (isSelected(position)) {
                        images.selectedView.setVisibility(View.VISIBLE);
                        images.selectedIndicator.setVisibility(View.VISIBLE);
                    } else {
                        images.selectedView.setVisibility(View.GONE);
                        images.selectedIndicator.setVisibility(View.GONE);
                    }
                    return true;
                }
            });

        } else if (viewType == 2) {

            // Video rows use NamedPair: name is the file path and value is the text shown as the
            // file name.
            final VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            try {
                com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool = Glide.get(context).getBitmapPool();
                // Glide's VideoBitmapDecoder takes a frame time in microseconds, so the thumbnail
                // is the frame about six seconds into the video.
                VideoBitmapDecoder videoBitmapDecoder = new VideoBitmapDecoder(6 * 1000 * 1000);
                // The file-descriptor decoder wraps that frame decoder with the shared bitmap pool
                // and ARGB_8888 output, and videoDecoder plugs it into this request.
                FileDescriptorBitmapDecoder fileDescriptorDecoder = new FileDescriptorBitmapDecoder(videoBitmapDecoder, pool, com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888);
                Glide
                        .with(context)
                        .load(((NamedPair) items.get(position)).name)
                        .asBitmap()
                        .videoDecoder(fileDescriptorDecoder)
                        .into(videoViewHolder.previewImage);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (isSelected(position)) {
                videoViewHolder.selectedView.setVisibility(View.VISIBLE);
                videoViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
            } else {
                videoViewHolder.selectedView.setVisibility(View.GONE);
                videoViewHolder.selectedIndicator.setVisibility(View.GONE);
            }
            if (AppUtils.getStringPreference("pref_view_mode", context).equals("2")) {
                videoViewHolder.fileNameView.setText(((NamedPair) items.get(position)).value);
                videoViewHolder.lastModifiedView.setText(AppUtils.formatDate(new File(((NamedPair) items.get(position)).name).lastModified()));
                videoViewHolder.fileSizeView.setText(AppUtils.formatFileSize(String.valueOf(new File(((NamedPair) items.get(position)).name).length())));
            }
            videoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same split as image rows: with no selection the video plays, otherwise the
                    // tap toggles selection through the host.
                    int selectedCount = getSelectedCount();
                    if (selectedCount == 0) {
                        // The internal player gets the raw path, trimmed, in the fileUri extra.
                        // External players instead get a content URI built from the path.
                        if (AppUtils.getBooleanPreference("pref_use_internal_video_player", context)) {
                            final String fileUri = ((NamedPair) items.get(position)).name;
                            final Intent intent = new Intent(context, VideoPlayer.class);
                            intent.putExtra("fileUri", fileUri.trim());
                            context.startActivity(intent);
                        } else {
                            String filePath = ((NamedPair) items.get(position)).name;
                            String defaultVPlayer = AppUtils.getStringPreference("pref_default_video_player", context);
                            String defaultVPlayerPackageName = AppUtils.getStringPreference("pref_default_video_player_package_name", context);
                            // The chooser appears when the stored default equals "99", is two
                            // characters or shorter (an empty name has length 0), or the stored
                            // package name has ten characters or fewer. For example, a package
                            // name like "a.b.c" (length 5) leads to the chooser.
                            if (defaultVPlayer.equals("99") || defaultVPlayer.length() <= 2 || defaultVPlayerPackageName.length() <= 10) {
                                showVideoPlayerChooser(filePath);
                            } else {
                                // Otherwise the saved package is launched directly, without
                                // asking.
                                launchVideoPlayer(defaultVPlayer, defaultVPlayerPackageName, filePath);
                            }
                        }
                    } else {
                        ((showFiles) context).onItemChecked(position);
                        if (isSelected(position)) {
                            videoViewHolder.selectedView.setVisibility(View.VISIBLE);
                            videoViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
                        } else {
                            videoViewHolder.selectedView.setVisibility(View.GONE);
                            videoViewHolder.selectedIndicator.setVisibility(View.GONE);
                        }
                    }
                }
            });
            videoViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ((showFiles) context).onItemLongPressed(position);
                    if (isSelected(position)) {
                        videoViewHolder.selectedView.setVisibility(View.VISIBLE);
                        videoViewHolder.selectedIndicator.setVisibility(View.VISIBLE);
                    } else {
                        videoViewHolder.selectedView.setVisibility(View.GONE);
                        videoViewHolder.selectedIndicator.setVisibility(View.GONE);
                    }
                    return true;
                }
            });
        } else if (viewType == 5) {
            final FolderViewHolder folders = (FolderViewHolder) holder;
            lastBoundFileCount = ((AppEntry) items.get(position)).extra;
            //Actions needed for showing folder images
            folders.folderNameView.setText(((AppEntry) items.get(position)).label);
            folders.fileCountView.setText(((AppEntry) items.get(position)).extra + " media files");
            // a stored cover of "99" means the newest file of the folder is shown, "" means no cover
            if (mediaType == 1) {
                // getCoverUrl is called again for each comparison and for the load, so each bind
                // can query the database up to three times.
                if (!coverDatabase.getCoverUrl(((AppEntry) items.get(position)).name).equals("99")) {
                    if (!coverDatabase.getCoverUrl(((AppEntry) items.get(position)).name).equals("")) {
                        folders.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        folders.previewImage.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.transparent));
                        Glide.with(context)
                                .load(coverDatabase.getCoverUrl(((AppEntry) items.get(position)).name))
                                .animate(R.anim.expand_in)
                                .into(folders.previewImage);
                    } else {
                        folders.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                } else {
                    // Picks the last entry in listFiles order, which File does not guarantee to be
                    // sorted. An empty folder makes the index -1 and an unlistable path gives
                    // null; both throw and land in the catch, which falls back to FIT_CENTER.
                    File[] filesList = new File(((AppEntry) items.get(position)).name).listFiles();
                    try {
                        if (filesList[filesList.length - 1] != null) {
                            ((FolderViewHolder) holder).previewImage.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context, android.R.color.transparent));
                            ((FolderViewHolder) holder).previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(context)
                                    .load(filesList[filesList.length - 1])
                                    .placeholder(R.color.grey)
                                    .animate(R.anim.expand_in)
                                    .into(folders.previewImage);
                        } else {
                            ((FolderViewHolder) holder).previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                            Glide.with(context)
                                    .load(Integer.valueOf(R.color.grey))
                                    .animate(R.anim.expand_in)
                                    .into(folders.previewImage);
                        }
                    } catch (Exception e) {
                        folders.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }
            } else if (mediaType == 2) {
                if (!coverDatabase.getCoverUrl(((AppEntry) items.get(position)).name).equals("99")) {
                    if (!coverDatabase.getCoverUrl(((AppEntry) items.get(position)).name).equals("")) {
                        folders.previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(context)
                                .load(coverDatabase.getCoverUrl(((AppEntry) items.get(position)).name))
                                .animate(R.anim.expand_in)
                                .into(folders.previewImage);
                    }
                } else {
                    // Same last-entry rule as the image branch; an empty or unlistable folder ends
                    // in the catch.
                    File[] filesList = new File(((AppEntry) items.get(position)).name).listFiles();
                    try {
                        if (filesList[filesList.length - 1] != null) {
                            ((FolderViewHolder) holder).previewImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(context)
                                    .load(filesList[filesList.length - 1])
                                    .animate(R.anim.expand_in)
                                    .into(folders.previewImage);
                        }
                    } catch (Exception e) {
                        folders.previewImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }
            }
            // The menu is built fresh on every tap, so its hidden items follow the row's current
            // label and file count.
            folders.optionsIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    final String title = ((AppEntry) items.get(position)).label;
                    final String fileCount = ((AppEntry) items.get(position)).extra;
                    //creating a popup menu
                    PopupMenu popup = new PopupMenu(context, folders.optionsIcon);
                    //inflating menu from xml resource
                    popup.getMenuInflater().inflate(R.menu.folder_popup_menu, popup.getMenu());
                    // These four folder names hide menu items 0 and 2, chosen by index in
                    // folder_popup_menu, so reordering that resource changes which entries
                    // disappear.
                    if (title.equals("Shared") || title.equals("My Pictures") || title.equals("My Videos") || title.equals("Camera")) {
                        popup.getMenu().getItem(0).setVisible(false);
                        popup.getMenu().getItem(2).setVisible(false);
                    }

                    // A file count of "0" hides menu item 4, again by its index in the menu resource.
                    if (fileCount.equals("0")) {
                        popup.getMenu().getItem(4).setVisible(false);
                    }
                    try {
                        popup.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Attaching the listener after show still works, because items can only be
                    // tapped later, on the UI thread.
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(final MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.popupmenu_delete:

                                    // The path is read when the menu item is tapped, using the
                                    // position captured when the row was bound.
                                    final String folderPath = ((AppEntry) items.get(position)).name;

                                    final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
                                    builder.setTitle("Confirm Delete");
                                    // Counts files at every depth before asking, giving text such
                                    // as "delete the folder with 5 files?". The walk runs on the
                                    // UI thread when the item is tapped.
                                    int filesCount = countFiles(new File(folderPath));
                                    builder.setMessage("Are you sure you want to delete the folder with " + filesCount + " files?" + "\n" + "Action is irreversible");
                                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            // Deletes the contents first, then the folder, showing
                                            // one toast per directory visited; then whichever
                                            // fragment the constructor received is reloaded.
                                            deleteRecursively(new File(folderPath));
                                            dialogInterface.dismiss();
                                            try {
                                                if (listener != null) {
                                                    listener.reload();
                                                } else if (secondaryListener != null) {
                                                    secondaryListener.reload();
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                                    builder.show();
                                    break;

                                case R.id.popupmenu_rename:

                                    final Dialog dialog = new Dialog(context);
                                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog.setContentView(R.layout.new_folder_view);
                                    // The field starts with the current folder name, and the
                                    // cursor is placed at its end.
                                    final EditText nameInput = (EditText) dialog.findViewById(R.id.newFolderrName);
                                    nameInput.setText(((AppEntry) items.get(position)).label);
                                    nameInput.setSelection(nameInput.length());
                                    Button ok = (Button) dialog.findViewById(R.id.ok);
                                    Button cancel = (Button) dialog.findViewById(R.id.cancel);
                                    ok.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The name is used exactly as typed, spaces included;
                                            // an empty name is rejected with "Invalid Name".
                                            String newFolderName = nameInput.getText().toString();
                                            if (newFolderName.length() != 0) {
                                                if (newFolderName.length() > 0) {
                                                    File from = new File(((AppEntry) items.get(position)).name);
                                                    String parentDirectory = new File(((AppEntry) items.get(position)).name).getParent();
                                                    // The renamed folder stays in the same parent
                                                    // directory, and a target that already exists is
                                                    // refused before renameTo is tried.
                                                    File to = new File(parentDirectory + "/" + newFolderName);
                                                    if (!to.exists()) {
                                                        // renameTo reports failure by returning false rather
                                                        // than throwing, so the shake animation and error
                                                        // text are the only signal; the dialog stays open
                                                        // for another try.
                                                        if (from.renameTo(to)) {
                                                            dialog.dismiss();
                                                            if (listener != null) {
                                                                listener.reload();
                                                            }
                                                            if (secondaryListener != null) {
                                                                secondaryListener.reload();
                                                            }
                                                        } else {
                                                            Animation animation = AnimationUtils.loadAnimation(context, R.anim.shake_animation);
                                                            nameInput.startAnimation(animation);
                                                            nameInput.setError("Try with another name");
                                                        }
                                                    } else {
                                                        nameInput.setError("Folder already exists");
                                                    }

                                                }
                                            } else {
                                                nameInput.setError("Invalid Name");
                                            }
                                        }
                                    });
                                    cancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                    Window window = dialog.getWindow();
                                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                    break;

                                case R.id.popupmenu_remove_cover:
                                    final String folderPath1 = ((AppEntry) items.get(position)).name;
                                    // An empty string is the no-cover value, so after the reload
                                    // the folder row shows no cover image.
                                    coverDatabase.saveCover(folderPath1, "");
                                    if (listener != null) {
                                        listener.reload();
                                    }
                                    if (secondaryListener != null) {
                                        secondaryListener.reload();
                                    }
                                    break;

                                case R.id.popupmenu_details:
                                    final String folderPath2 = ((AppEntry) items.get(position)).name;
                                    final File folder = new File(folderPath2);
                                    // getTotalSize returns bytes summed over all subfolders; the
                                    // value is passed as text because AppUtils.formatFileSize
                                    // takes a String here, as it does for file rows.
                                    String size = String.valueOf(getTotalSize(folder));
                                    final Dialog dialog2 = new Dialog(context);
                                    dialog2.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    dialog2.setContentView(R.layout.dialog_folder_prop);
                                    TextView titleView = (TextView) dialog2.findViewById(R.id.detailsTitle);
                                    TextView dateView = (TextView) dialog2.findViewById(R.id.detailsTime);
                                    TextView sizeView = (TextView) dialog2.findViewById(R.id.detailsSize);
                                    Button btn = (Button) dialog2.findViewById(R.id.closeDetailsDialog);
                                    titleView.setText(folder.getName());
                                    // Uses the folder's own modification time, formatted as
                                    // month/day/year.
                                    dateView.setText(new SimpleDateFormat("MM/dd/yyyy").format(new Date(folder.lastModified())));
                                    sizeView.setText(AppUtils.formatFileSize(size));
                                    btn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog2.dismiss();
                                        }
                                    });
                                    dialog2.show();
                                    Window window2 = dialog2.getWindow();
                                    window2.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    break;

                                case R.id.popupmenu_unhide:

                                    final String folderPath3 = ((AppEntry) items.get(position)).name;
                                    File hiddenFolder = new File(folderPath3);
                                    // Only direct children are collected, so each subfolder is
                                    // passed as a single path. The buffer is cleared first because
                                    // it is reused on every use.
                                    hiddenPaths.clear();
                                    for (File f : hiddenFolder.listFiles()) {
                                        hiddenPaths.add(f.getPath());
                                    }
                                    // No reload is requested after FileMoveDialog is created.
                                    new FileMoveDialog(context, hiddenPaths, 0, 1);
                                    break;

                            }
                            return false;
                        }
                    });

                }
            });

            // A long press only plays the zoom animation; returning true keeps the plain click
            // from also opening the folder.
            folders.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_item_move);
                    folders.itemView.startAnimation(animation);
                    return true;
                }
            });
            folders.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Vibrator.vibrate needs the VIBRATE permission; a 20 ms pulse marks the tap
                    // before the folder opens.
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(20);
                    Intent intent = new Intent(context, showFiles.class);
                    intent.putExtra("mediaType", mediaType);
                    intent.putExtra("folderPath", ((AppEntry) items.get(position)).name);
                    // The scene-transition bundle needs API 21, so older devices start the
                    // activity without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Bundle bundle = ActivityOptions.makeSceneTransitionAnimation((Activity) context).toBundle();
                        context.startActivity(intent, bundle);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Lists the installed video players in a dialog. Tapping one plays finalFilePath with it and,
     * if the checkbox is ticked, stores it as the default so that later taps can skip this dialog.
     */
    private void showVideoPlayerChooser(final String finalFilePath) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_def_videoplayer_chooser);
        final ListView listView = (ListView) dialog.findViewById(R.id.vpLisrV);
        final CheckBox defaultCheckBox = (CheckBox) dialog.findViewById(R.id.defaultCheckboxForVP);
        LinearLayout linearLayout = (LinearLayout) dialog.findViewById(R.id.bottomBarPList);
        // The bottom bar toggles the checkbox, so a tap anywhere on that row works like a tap on
        // the box.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                defaultCheckBox.setChecked(!defaultCheckBox.isChecked());
            }
        });
        // loadPlayers refills the shared players field and returns it, so the adapter and the
        // click handler read the same list object.
        PlayerListAdapter adapter = new PlayerListAdapter(loadPlayers(), context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //Save to shared prefs
                if (defaultCheckBox.isChecked()) {
                    // Each loadPlayers call here clears and refills players, and indices still
                    // match as long as the installed apps have not changed since the dialog
                    // opened. The stored default is the app label, which later only has to pass
                    // the length test in the video click handler.
                    CharSequence name = loadPlayers().get(i).getLabel();
                    Toast.makeText(context, "New Default Player :" + name.toString(), Toast.LENGTH_SHORT).show();
                    AppUtils.putStringPreference("pref_default_video_player", name.toString(), context);
                    AppUtils.putStringPreference("pref_default_video_player_package_name", loadPlayers().get(i).getPackageName(), context);
                }
                dialog.dismiss();
                Intent videoPlayBackIntent = new Intent(Intent.ACTION_VIEW);
                // players is read after those refills, so position i is the entry the user tapped.
                videoPlayBackIntent.setPackage(players.get(i).packageName);
                // Another app reads the hidden file through the app's FileProvider.
                Uri videoUri = AppUtils.shareUri(context, new File(finalFilePath));
                videoPlayBackIntent.setDataAndType(videoUri, "video/mp4");
                videoPlayBackIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
                videoPlayBackIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PackageManager packageManager = context.getPackageManager();
                // Checks that some activity in the target package accepts the intent, because
                // startActivity throws when nothing matches.
                List<ResolveInfo> activities = packageManager.queryIntentActivities(videoPlayBackIntent, 0);
                boolean isIntentSafe = activities.size() > 0;
                if (isIntentSafe) {
                    ((Activity) context).startActivity(videoPlayBackIntent);
                } else {
                    Toast.makeText(context, "Please try some other player or switch to internal player from the media settings.", Toast.LENGTH_LONG).show();
                }
            }
        });
        dialog.show();
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Runs the same launch steps as the chooser's click handler, for a default that passed the
     * checks in the video click handler.
     */
    private void launchVideoPlayer(String playerName, String packageName, String filePath) {
        Intent videoPlayBackIntent = new Intent(Intent.ACTION_VIEW);
        videoPlayBackIntent.setPackage(packageName);
        Uri videoUri = AppUtils.shareUri(context, new File(filePath));
        videoPlayBackIntent.setDataAndType(videoUri, "video/mp4");
        videoPlayBackIntent.putExtra(Intent.EXTRA_STREAM, videoUri);
        // The content URI together with FLAG_GRANT_READ_URI_PERMISSION lets the target player read
        // the file for this launch.
        videoPlayBackIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(videoPlayBackIntent, 0);
        boolean isIntentSafe = activities.size() > 0;
        if (isIntentSafe) {
            ((Activity) context).startActivity(videoPlayBackIntent);
        } else {
            // A saved default that is no longer installed, or that does not accept the intent,
            // ends here with a toast, and the stored preference is left unchanged.
            Toast.makeText(context, "Please try some other player or switch to internal player from the media settings.", Toast.LENGTH_LONG).show();
        }
    }

    private ArrayList<AppItem> loadPlayers() {
        players.clear();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri sampleVideoUri = Uri.withAppendedPath(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "1");
        intent.setDataAndType(sampleVideoUri, "video/*");
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
        // Removes packages whose lower-cased name contains the tested substring, plus one exact
        // package name. iter-- keeps the index on the element that slid into the removed slot, so
        // neighbouring matches are also removed.
        for (int iter = 0; iter < list.size(); iter++) {
            if (list.get(iter).activityInfo.packageName.toLowerCase().contains("vlc") || list.get(iter).activityInfo.packageName.equals("com.media.musicplayer.videoplayer")) {
                list.remove(list.get(iter));
                iter--;
            }
        }
        PackageManager packageManager = context.getPackageManager();
        for (ResolveInfo ri : list) {
            // Each entry stores the trimmed label, package name, activity name and icon. The
            // chooser shows the label and icon and launches by package.
            AppItem appItem = new AppItem(ri.loadLabel(packageManager).toString().trim(), ri.activityInfo.packageName.trim(), ri.activityInfo.name.trim(), ri.loadIcon(packageManager));
            players.add(appItem);
        }
        return players;
    }

    @Override
    public int getItemViewType(int position) {
        // The first matching class wins, and anything unknown falls back to 5, the folder type, so
        // binding then casts it to AppEntry.
        if (items.get(position) instanceof NamedValue) {
            return 1;
        }
        if (items.get(position) instanceof NamedPair) {
            return 2;
        }
        if (items.get(position) instanceof AppEntry) {
            return 5;
        }
        if (items.get(position) instanceof EmptyMarker) {
            return 6;
        }
        if (items.get(position) instanceof EmptyViewHolder) {
            return 7;
        }
        return 5;
    }

    /**
     * Sums file lengths in bytes through all subfolders, keeping the running total in a long.
     */
    public long getTotalSize(File directory) {
        // For example, files of 100 and 200 bytes plus a subfolder holding 50 bytes give 350. As
        // with countFiles, an unlistable directory makes listFiles return null and the loop throw.
        long size = 0;
        for (File child : directory.listFiles()) {
            if (child.isDirectory()) {
                size += getTotalSize(child);
            } else {
                size += child.length();
            }
        }
        return size;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        RecyclerView.ViewHolder holder;
        // Kept for findViewHolderForAdapterPosition in the select and deselect methods.
        recyclerView = (RecyclerView) parent;
        switch (type) {
            case 1:
                LayoutInflater layoutInflater;
                // Mode "1" gives the grid layouts and any other value gives list layouts. Rows
                // already created keep their layout until they are recreated.
                if (AppUtils.getStringPreference("pref_view_mode", context).equals("1")) {
                    layoutInflater = LayoutInflater.from(parent.getContext());
                    View view = layoutInflater.inflate(R.layout.almirah_thakk, parent, false);
                    holder = new ImageViewHolder(view);
                } else {
                    layoutInflater = LayoutInflater.from(parent.getContext());
                    View view = layoutInflater.inflate(R.layout.almirah_thakk_images_listview, parent, false);
                    holder = new ImageViewHolder(view);
                }
                break;
            case 2:
                LayoutInflater layoutInflaterVideos;
                if (AppUtils.getStringPreference("pref_view_mode", context).equals("1")) {
                    layoutInflaterVideos = LayoutInflater.from(parent.getContext());
                    View view1 = layoutInflaterVideos.inflate(R.layout.almirah_thakk_video_file, parent, false);
                    holder = new VideoViewHolder(view1);
                } else {
                    layoutInflaterVideos = LayoutInflater.from(parent.getContext());
                    View view1 = layoutInflaterVideos.inflate(R.layout.almirah_thakk_video_file_listview, parent, false);
                    holder = new VideoViewHolder(view1);
                }
                break;
            case 5:
                LayoutInflater layoutInflaterFolder;
                if (AppUtils.getStringPreference("pref_view_mode", context).equals("1")) {
                    layoutInflaterFolder = LayoutInflater.from(parent.getContext());
                    View view2 = layoutInflaterFolder.inflate(R.layout.almirah_folder_gridview, parent, false);
                    holder = new FolderViewHolder(view2);
                } else {
                    layoutInflaterFolder = LayoutInflater.from(parent.getContext());
                    View view2 = layoutInflaterFolder.inflate(R.layout.almirah_thakk_folder_listview, parent, false);
                    holder = new FolderViewHolder(view2);
                }
                break;
            // Types 6 and 7, and any other unknown type, get the image grid layout in an
            // ImageViewHolder, which binding then leaves untouched.
            default:
                LayoutInflater layoutInflaterDefault = LayoutInflater.from(parent.getContext());
                View viewDefault = layoutInflaterDefault.inflate(R.layout.almirah_thakk, parent, false);
                holder = new ImageViewHolder(viewDefault);
        }
        return holder;
    }

    /**
     * Deletes depth-first, removing each directory once its files are gone. filesCount counts only
     * the files directly in the directory being handled, and each call shows its own toast. A
     * folder with 3 files and one subfolder of 2 shows "Deleted 2 files" and then "Deleted 3
     * files". The count includes each file whether or not its delete succeeded.
     */
    public void deleteRecursively(File directory) {
        int filesCount = 0;
        for (File child : directory.listFiles()) {
            if (child.isDirectory()) {
                deleteRecursively(child);
            } else if (child.isFile()) {
                child.delete();
                filesCount++;
            }
        }
        // The directory comes last because File.delete only removes an empty directory.
        if (directory.exists()) {
            directory.delete();
        }
        Toast.makeText(context, "Deleted " + filesCount + " files", Toast.LENGTH_SHORT).show();
    }

    /**
     * Only holders currently laid out are found, and rows that are not on screen are skipped. Each
     * row found is selected, whatever its state before. The cast requires every row to be an image
     * row.
     */
    public void selectAllImages() {
        for (int i = 0; i < getItemCount(); i++) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (imageViewHolder != null) {
                imageViewHolder.selectedView.setVisibility(View.VISIBLE);
                imageViewHolder.selectedView.setSelected(true);
                // toggleSelection is the only call that changes selection here, so this guard
                // keeps an already selected row from being cleared.
                if (!isSelected(i)) {
                    toggleSelection(i);
                }
            }
        }
    }

    /**
     * Clears the markers on laid-out rows and deselects them. Rows that are not on screen keep their
     * state.
     */
    public void deselectAllImages() {
        allSelected = false;
        for (int i = 0; i < getItemCount(); i++) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (imageViewHolder != null) {
                imageViewHolder.selectedView.setSelected(false);
                // INVISIBLE keeps the overlays' space in the layout, whereas a later bind of an
                // unselected row sets them to GONE.
                imageViewHolder.selectedView.setVisibility(View.INVISIBLE);
                imageViewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
                // Only selected rows are toggled, so rows that were unselected stay unselected.
                if (isSelected(i)) {
                    toggleSelection(i);
                }
            }
        }
    }

    /**
     * Video version of selectAllImages: only laid-out rows are reached, each is cast to
     * VideoViewHolder, and rows already selected are left as they are.
     */
    public void selectAllVideos() {
        for (int i = 0; i < getItemCount(); i++) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (videoViewHolder != null) {
                videoViewHolder.selectedView.setVisibility(View.VISIBLE);
                videoViewHolder.selectedView.setSelected(true);
                if (!isSelected(i)) {
                    toggleSelection(i);
                }
            }
        }
    }

    /**
     * Video version of deselectAllImages; rows that are not on screen keep their selection.
     */
    public void deselectAllVideos() {
        allSelected = false;
        for (int i = 0; i < getItemCount(); i++) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (videoViewHolder != null) {
                videoViewHolder.selectedView.setSelected(false);
                videoViewHolder.selectedView.setVisibility(View.INVISIBLE);
                videoViewHolder.selectedIndicator.setVisibility(View.INVISIBLE);
                if (isSelected(i)) {
                    toggleSelection(i);
                }
            }
        }
    }

    /**
     * Looks up the file-name, date and size views only in mode "2", so they stay null otherwise;
     * binding checks the same preference before using them.
     */
    private class VideoViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage, selectedView, selectedIndicator;
        private TextView fileNameView, lastModifiedView, fileSizeView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.preview);
            selectedView = (ImageView) itemView.findViewById(R.id.selected);
            selectedIndicator = (ImageView) itemView.findViewById(R.id.selectedIndicate);
            if (AppUtils.getStringPreference("pref_view_mode", context).equals("2")) {
                fileNameView = (TextView) itemView.findViewById(R.id.filename);
                lastModifiedView = (TextView) itemView.findViewById(R.id.lastModified);
                fileSizeView = (TextView) itemView.findViewById(R.id.fileSize);
            }
        }
    }

    /**
     * Holds the folder thumbnail, name and count, and the options icon whose tap opens the folder
     * popup menu.
     */
    private class FolderViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage, optionsIcon;
        private TextView folderNameView, fileCountView;

        public FolderViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.thumbnail);
            optionsIcon = (ImageView) itemView.findViewById(R.id.showFolderOptionIV);
            folderNameView = (TextView) itemView.findViewById(R.id.foldername);
            fileCountView = (TextView) itemView.findViewById(R.id.folderfilescount);
        }

    }

    /**
     * selectedView and selectedIndicator are the two overlays that binding switches together by
     * selection state; the text views are found only in list mode "2".
     */
    private class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage, selectedView, selectedIndicator;
        private TextView fileNameView, lastModifiedView, fileSizeView;

        public ImageViewHolder(View itemView) {
            super(itemView);
            previewImage = (ImageView) itemView.findViewById(R.id.preview);
            selectedView = (ImageView) itemView.findViewById(R.id.selected);
            selectedIndicator = (ImageView) itemView.findViewById(R.id.selectedIndicate);
            if (AppUtils.getStringPreference("pref_view_mode", context).equals("2")) {
                fileNameView = (TextView) itemView.findViewById(R.id.filename);
                lastModifiedView = (TextView) itemView.findViewById(R.id.lastModified);
                fileSizeView = (TextView) itemView.findViewById(R.id.fileSize);
            }
        }
    }

    /**
     * Backs the chooser ListView. It keeps a reference to the list from loadPlayers, so later
     * refills of that list change what it shows.
     */
    class PlayerListAdapter extends BaseAdapter {
        ArrayList<AppItem> players;
        public Context context;

        PlayerListAdapter(ArrayList<AppItem> players, Context context) {
            this.players = players;
            this.context = context;
        }

        @Override
        public int getCount() {
            return players.size();
        }

        @Override
        public Object getItem(int i) {
            return players.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Every id is 0; the chooser's click handler works from the position argument, not the
            // id.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            AppItem appItem = players.get(i);
            PlayerViewHolder playerViewHolder = null;
            // A null view means there is no recycled row, so one is inflated and its child views
            // are cached in the tag; recycled rows reuse the cached holder. Inflating with a null
            // parent ignores the layout root's layout parameters.
            if (view == null) {
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layoutInflater.inflate(R.layout.playlistview, null);
                playerViewHolder = new PlayerViewHolder();
                playerViewHolder.nameView = (TextView) view.findViewById(R.id.playername);
                playerViewHolder.iconView = (ImageView) view.findViewById(R.id.playerimage);
                view.setTag(playerViewHolder);
            } else {
                playerViewHolder = (PlayerViewHolder) view.getTag();
            }
            playerViewHolder.nameView.setText(appItem.getLabel());
            playerViewHolder.iconView.setImageDrawable(appItem.getIcon());
            return view;
        }

        private class PlayerViewHolder {
            TextView nameView;
            ImageView iconView;
        }
    }
}
