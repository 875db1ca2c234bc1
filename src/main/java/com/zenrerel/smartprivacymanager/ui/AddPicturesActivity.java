/*
 * Lists the device's picture folders so the user can pick one whose images go into a destination
 * folder, which arrives as the "folderPath" extra. Each onResume starts a ScanFoldersTask that
 * queries MediaStore in the background and groups images by bucket name. The task then counts the
 * image files on disk in each bucket's directory and sorts the folders by name. onPostExecute
 * wraps that list in a FolderAdapter and hides the progress bar. Tapping a folder opens
 * AddShowImagesVideosAct for photos, passing both paths. A banner ad appears only once it has
 * loaded, and an interstitial may load at creation depending on a stored launch count.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.adapter.SelectableAdapter;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.model.FolderItem;
import com.zenrerel.smartprivacymanager.model.MediaItem;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AddPicturesActivity extends BaseActivity {

    ProgressBar progressBar;
    RecyclerView recyclerView;
    /**
     * Destination for hidden images, read from the "folderPath" extra and forwarded unchanged as
     * "destFolder" when a folder is tapped.
     */
    String destFolderPath;
    FolderAdapter adapter;
    ArrayList<FolderItem> folders = new ArrayList<>();
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pictures);
        progressBar = (ProgressBar) findViewById(R.id.mProgress);
        destFolderPath = getIntent().getExtras().getString("folderPath");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Add Pictures");

        recyclerView = (RecyclerView) findViewById(R.id.addPicturesRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adView.setVisibility(View.GONE);
            }
        });

        // Interstitial is shown on every 13th launch count
        if (getAppCount() % 13 == 0) {
            showInterstitialAd();
        }
    }

    /**
     * Reads the launch count from default shared preferences under the key held in
     * R.string.appcount; this class only reads the value and never writes it.
     */
    int getAppCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AddPicturesActivity.this);
        return prefs.getInt(getString(R.string.appcount), 0);
    }

    private void showInterstitialAd() {
        final InterstitialAd interstitialAd;
        interstitialAd = new InterstitialAd(AddPicturesActivity.this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_home_ad_unit_id));

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Shows the ad as soon as it finishes loading, so it appears over the screen whenever the
        // request succeeds, with no later trigger.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner's resources; the null check covers an adView that was never
        // assigned.
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the list of the scan that created it; a later scan fills its own list.
     */
    class FolderAdapter extends SelectableAdapter {
        Context context;
        ArrayList<FolderItem> folders;

        FolderAdapter(ArrayList<FolderItem> folders, Context context) {
            this.folders = folders;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        public FolderViewHolder createFolderViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_list_preview_view, parent, false);
            return new FolderViewHolder(view);
        }


        /**
         * Fills one row from folders[position]. Glide loads the preview with the folder icon as
         * placeholder, and count is a decimal string, so only exactly "1" gets the singular label.
         */
        public void bindFolderView(FolderViewHolder holder, final int position) {
            Glide.with(context)
                    .load(folders.get(position).previewPath)
                    .placeholder(R.drawable.folder)
                    .into(holder.preview);
            holder.folderName.setText(folders.get(position).name);
            if (folders.get(position).count.equals("1"))
                holder.fileCount.setText(folders.get(position).count + " photo");
            else
                holder.fileCount.setText(folders.get(position).count + " photos");

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Opens the picker for this folder; mediaType 0 makes it list image files, and
                    // the destination path travels along so the picker can hide the chosen files
                    // there.
                    Intent i = new Intent(getApplicationContext(), AddShowImagesVideosAct.class);
                    i.putExtra("mediaType", 0);//photo
                    i.putExtra("folderPath", folders.get(position).path);
                    i.putExtra("destFolder", destFolderPath);
                    startActivityForResult(i, 33);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createFolderViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFolderView((FolderViewHolder) holder, position);
        }

        class FolderViewHolder extends RecyclerView.ViewHolder {
            ImageView preview;
            TextView folderName;
            TextView fileCount;

            FolderViewHolder(View itemView) {
                super(itemView);
                preview = (ImageView) itemView.findViewById(R.id.ipreview);
                folderName = (TextView) itemView.findViewById(R.id.FolderName);
                fileCount = (TextView) itemView.findViewById(R.id.Filecount);
            }
        }

    }

    /**
     * Runs the folder scan off the main thread and hands its list to the UI in onPostExecute. Each
     * onResume creates a new task, so these fields are per-run scratch state, and both
     * onPreExecute and doInBackground clear them.
     */
    private class ScanFoldersTask extends AsyncTask<Void, Void, Void> {

        int dataColumnIndex = 0, bucketColumnIndex = 0, nameColumnIndex = 0, sizeColumnIndex = 0;
        int totalCount = 0;
        ArrayList<String> folderPaths = new ArrayList<>();
        ArrayList<String> bucketNames = new ArrayList<>();
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        ArrayList<String> allPaths = new ArrayList<>();
        ArrayList<String> previewPaths = new ArrayList<>();
        ArrayList<FolderItem> folders = new ArrayList<>();
        String imagePath;
        String bucketName;
        String fileSize;
        String displayName;
        MediaItem mediaItem;
        File[] files;
        int imageCount = 0;
        FolderItem folder;
        String candidatePath;
        boolean foundPreview = false;
        String previewPath;

        @Override
        protected Void doInBackground(Void... voids) {

            String[] projection = new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_TAKEN, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.SIZE};
            Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Cursor cursor;

            folderPaths.clear();
            bucketNames.clear();
            mediaItems.clear();
            allPaths.clear();
            previewPaths.clear();
            folders.clear();
            files = null;

            try {
                // Rows come sorted by DATE_TAKEN ascending and are read from the last position
                // down, so the newest image of each bucket is met first.
                cursor = getContentResolver().query(images, projection, null, null, MediaStore.Images.Media.DATE_TAKEN);
                assert cursor != null;
                for (int i = cursor.getCount() - 1; i >= 0; i--) {
                    cursor.moveToPosition(i);
                    // Column indexes are looked up again for every row; they come from the fixed
                    // projection above.
                    dataColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    bucketColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                    nameColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                    sizeColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
                    imagePath = cursor.getString(dataColumnIndex);
                    bucketName = cursor.getString(bucketColumnIndex);
                    fileSize = cursor.getString(sizeColumnIndex);
                    // A bucket is registered by name the first time it appears, and its folder is
                    // the parent directory of that newest image. Later images with the same bucket
                    // name, even from another directory, add no second folder.
                    if (!bucketNames.contains(bucketName)) {
                        folderPaths.add(new File(imagePath).getParent());
                        bucketNames.add(bucketName);
                    }
                    displayName = cursor.getString(nameColumnIndex);

                    mediaItem = new MediaItem(imagePath, displayName, bucketName, fileSize);
                    mediaItems.add(mediaItem);
                    allPaths.add(imagePath);
                    totalCount++;
                }

                // For each bucket, counts the files in its directory that AppUtils.isImageFile
                // accepts. The count comes from the disk listing rather than from MediaStore rows,
                // so it can differ from the number of rows for that bucket.
                for (int f = 0; f < bucketNames.size(); f++)
                {
                    imageCount = 0;
                    files = new File(folderPaths.get(f)).listFiles();
                    // listFiles returns null when the directory is missing or unreadable; an empty
                    // array makes such a bucket count 0, so it is skipped.
                    if (files == null) files = new File[0];
                    for (File file : files) {
                        candidatePath = file.getAbsolutePath();
                        if (AppUtils.isImageFile(candidatePath)) {
                            imageCount++;
                            if (!foundPreview)//to avoid picking up earlier previews
                            {
                                // The first accepted file in listFiles order becomes the preview;
                                // foundPreview is reset after each folder so the next folder picks
                                // its own.
                                foundPreview = true;
                                imagePath = file.toString();
                            }
                        }
                    }
                    foundPreview = false;
                    // One entry is added per bucket, even for a bucket with no images, so index f
                    // of previewPaths stays aligned with bucketNames and folderPaths.
                    previewPaths.add(imagePath);
                    previewPath = previewPaths.get(f);
                    // Folders with no image files on disk are left out of the list.
                    if (imageCount > 0) {
                        folder = new FolderItem(bucketNames.get(f), folderPaths.get(f), previewPath, String.valueOf(imageCount));
                        folders.add(folder);
                    }
                }
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sorts folders by lower-cased name, so "camera" comes before "Downloads".
            Collections.sort(folders, new Comparator() {
                public int compareByName(FolderItem o1, FolderItem o2) {

                    return o1.name.toLowerCase().compareTo(o2.name.toLowerCase());
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByName((FolderItem) o1, (FolderItem) o2);
                }
            });
            return null;
        }

        @Override
        protected void onPreExecute() {
            dataColumnIndex = 0;
            bucketColumnIndex = 0;
            nameColumnIndex = 0;
            sizeColumnIndex = 0;
            totalCount = 0;
            folderPaths.clear();
            bucketNames.clear();
            mediaItems.clear();
            allPaths.clear();
            previewPaths.clear();
            imageCount = 0;
            files = null;
            folders.clear();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            showFolderList(aVoid);
        }

        /**
         * Replaces any adapter from a previous scan with one over this task's list, then hides the
         * progress bar.
         */
        protected void showFolderList(Void aVoid) {

            adapter = new FolderAdapter(folders, AddPicturesActivity.this);
            recyclerView.setAdapter(adapter);
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }

        // A new scan runs on every resume, including the first one and the return from the picker,
        // so folders and counts reflect files hidden in the meantime.
        new ScanFoldersTask().execute();
        super.onResume();
    }
}
