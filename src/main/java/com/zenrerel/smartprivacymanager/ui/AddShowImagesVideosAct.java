/*
 * Shows a three-column grid of the image or video files in one directory and lets the user select
 * some and hide them in a destination folder. The caller passes the "mediaType" (0 images, 1
 * videos), "folderPath" and "destFolder" extras. loadMediaFiles filters and sorts the directory
 * listing into mediaPaths, which MediaAdapter displays. Taps toggle the adapter's selection and
 * keep selectedPaths, the floating button's counter and the title in step, and the button hands
 * the selected files to HideTask.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.andremion.counterfab.CounterFab;
import com.bumptech.glide.Glide;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.adapter.SelectableAdapter;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.core.HideTask;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AddShowImagesVideosAct extends BaseActivity {


    RecyclerView recyclerView;
    ArrayList<String> mediaPaths = new ArrayList<>();
    /**
     * Paths chosen by the user, kept in step with the adapter's selection by row taps and by the
     * select-all item; this list, not the adapter, decides which files are handed to HideTask.
     */
    ArrayList<String> selectedPaths = new ArrayList<>();
    String currentPath;
    MediaAdapter adapter;
    int mediaType;

    File destFolder;
    CounterFab counterFab;
    /**
     * Toggle state of the select-all menu item: each press flips between selecting everything and
     * clearing.
     */
    boolean allSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_images_add_pictures);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//home as up is displyed or not
        mediaType = getIntent().getExtras().getInt("mediaType");
        String destFolderPath = getIntent().getExtras().getString("destFolder");
        destFolder = new File(destFolderPath + "/");

        recyclerView = (RecyclerView) findViewById(R.id.previewRV);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        loadMediaFiles();


        counterFab = (CounterFab) findViewById(R.id.addImagesOption);
        counterFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, only a toast is shown. Otherwise the destination is
                // created if absent (mkdir makes only the last directory level), and every
                // selected path becomes a File for HideTask.
                if (selectedPaths.size() > 0) {
                    ArrayList<File> selectedFiles = new ArrayList<>();

                    if (!destFolder.exists())
                        destFolder.mkdir();


                    for (String path : selectedPaths) {
                        selectedFiles.add(new File(path));
                    }
                    // One file and several files take the same HideTask call with the same
                    // arguments.
                    if (selectedPaths.size() == 1) {
                        new HideTask(AddShowImagesVideosAct.this, destFolder, selectedFiles).execute();
                    }
                    if (selectedPaths.size() > 1) {
                        new HideTask(AddShowImagesVideosAct.this, destFolder, selectedFiles).execute();
                    }
                } else {
                    Toast.makeText(AddShowImagesVideosAct.this, "You need to select a file before hiding", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.add_files_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.select_all && adapter != null) {


            // Selecting all marks the rows in the adapter and rebuilds selectedPaths from every
            // entry in mediaPaths, so the list matches the grid even if some rows were already
            // selected.
            if (!allSelected) {
                allSelected = true;
                adapter.selectAll();
                adapter.selectRange(adapter.getItemCount());
                selectedPaths.clear();
                for (String path : mediaPaths) {
                    selectedPaths.add(path);
                }
                getSupportActionBar().setTitle(adapter.getSelectedCount() + " items selected");
            } else {
                // Clearing empties both the adapter's selection and selectedPaths, and restores
                // the folder name as the title.
                allSelected = false;
                adapter.clearSelections();
                adapter.clearSelection();
                selectedPaths.clear();
                String folderPath = getIntent().getExtras().getString("folderPath");
                getSupportActionBar().setTitle(new File(folderPath).getName());

            }
            // The counter shows the adapter's count, which either branch has left matching
            // selectedPaths.
            counterFab.setCount(adapter.getSelectedCount());


            return true;
        } else if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads the directory from the "folderPath" extra and keeps the files matching mediaType; any
     * other value keeps none. It sorts them and attaches a new MediaAdapter, and if the directory
     * does not exist, no adapter is set and the grid stays empty.
     */
    public void loadMediaFiles() {
        String folderPath = getIntent().getExtras().getString("folderPath");
        assert folderPath != null;
        File file = new File(folderPath);
        getSupportActionBar().setTitle(file.getName());
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files == null) files = new File[0];
            for (File f : files) {
                currentPath = f.getAbsolutePath();
                if (mediaType == 0) {
                    if (AppUtils.isImageFile(currentPath))
                        mediaPaths.add(currentPath);
                } else if (mediaType == 1) {
                    if (AppUtils.isVideoFile(currentPath))
                        mediaPaths.add(currentPath);
                }
            }
            // Newest first: f2 is compared to f1, so a file modified at 2000 ms sorts before one
            // modified at 1000 ms.
            Collections.sort(mediaPaths, new Comparator() {


                public int compareByLastModified(String o1, String o2) {
                    File f1 = new File(o1);
                    File f2 = new File(o2);
                    return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByLastModified((String) o1, (String) o2);
                }
            });
            adapter = new MediaAdapter(mediaPaths, this);
            recyclerView.setAdapter(adapter);
        }
    }

    public class MediaAdapter extends SelectableAdapter {
        RecyclerView recyclerView;
        Context context;
        ArrayList<String> paths;

        public MediaAdapter(ArrayList<String> paths, Context context) {
            this.paths = paths;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        /**
         * Inflates the image or video cell according to mediaType. It stores the parent
         * RecyclerView, which selectAll and clearSelection use to reach on-screen holders, so
         * those two need at least one holder to have been created.
         */
        public MediaViewHolder createMediaViewHolder(ViewGroup parent, int viewType) {
            View itemView = null;
            if (mediaType == 0) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_file_grid_view, parent, false);
            } else if (mediaType == 1) {
                itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_file_grid_view, parent, false);
            }
            recyclerView = (RecyclerView) parent;
            return new MediaViewHolder(itemView);
        }

        public void bindMediaView(MediaViewHolder holder, final int position) {

            // The marks follow isSelected, so a recycled holder shows the right state for its new
            // position.
            if (!isSelected(position)) {
                holder.checkMark.setVisibility(View.GONE);
                holder.selectedIndicator.setVisibility(View.GONE);
            } else {
                holder.checkMark.setVisibility(View.VISIBLE);
                holder.selectedIndicator.setVisibility(View.VISIBLE);
            }

            Glide.with(context)
                    .load(paths.get(position))
                    .into(holder.previewImage);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Toggles first, then updates the counter and title from the new count, then
                    // adds or removes this path in selectedPaths according to the new state. For
                    // example, the first tap gives count 1 and the title "1 items selected".
                    toggleSelection(position);
                    counterFab.setCount(getSelectedCount());

                    if (getSelectedCount() == 0) {
                        String folderPath = getIntent().getExtras().getString("folderPath");
                        getSupportActionBar().setTitle(new File(folderPath).getName());
                    } else if (getSelectedCount() > 0) {
                        getSupportActionBar().setTitle(getSelectedCount() + " items selected");
                    }
                    if (!isSelected(position)) {
                        selectedPaths.remove(paths.get(position));
                        holder.checkMark.setVisibility(View.GONE);
                        holder.selectedIndicator.setVisibility(View.GONE);
                    } else {
                        selectedPaths.add(paths.get(position));
                        holder.checkMark.setVisibility(View.VISIBLE);
                        holder.selectedIndicator.setVisibility(View.VISIBLE);
                    }
                }
            });

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return createMediaViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindMediaView((MediaViewHolder) holder, position);
        }

        class MediaViewHolder extends RecyclerView.ViewHolder {
            ImageView previewImage;
            ImageView checkMark;
            ImageView selectedIndicator;

            MediaViewHolder(View itemView) {
                super(itemView);
                previewImage = (ImageView) itemView.findViewById(R.id.ipreview);
                checkMark = (ImageView) itemView.findViewById(R.id.selected);
                selectedIndicator = (ImageView) itemView.findViewById(R.id.selectedIndicate);
            }
        }

        /**
         * Only rows currently on screen have a holder; those are marked and rebound through
         * notifyItemChanged, which reruns bindMediaView against the adapter's selection.
         * Off-screen rows are bound when they scroll in.
         */
        public void selectAll() {
            for (int i = 0; i < getItemCount(); i++) {
                final MediaViewHolder holder = (MediaViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.checkMark.setVisibility(View.VISIBLE);
                    holder.checkMark.setSelected(true);
                    notifyItemChanged(i);
                }
            }
        }

        /**
         * Mirrors selectAll for the visible rows, hiding their check marks and rebinding them.
         */
        public void clearSelection() {
            for (int i = 0; i < getItemCount(); i++) {
                final MediaViewHolder holder = (MediaViewHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.checkMark.setVisibility(View.GONE);
                    holder.checkMark.setSelected(false);
                    notifyItemChanged(i);
                }
            }
        }
    }
}
