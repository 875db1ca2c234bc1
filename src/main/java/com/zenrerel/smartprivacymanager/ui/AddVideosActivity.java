/*
 * Lists the device's folders that hold videos, so the user can pick one whose videos go into the
 * destination folder passed in as folderPath. On each resume, LoadFoldersTask queries the
 * MediaStore for videos in the background and groups them by bucket name. It then rescans each
 * bucket's directory on disk to count video files and pick a cover, and sorts the result by name.
 * onPostExecute hands that list to a new FolderAdapter on the main thread. Tapping a row opens
 * AddShowImagesVideosAct. A banner ad stays hidden until it loads, and an interstitial may show
 * depending on the stored app count.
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
import com.zenrerel.smartprivacymanager.model.FolderItem;
import com.zenrerel.smartprivacymanager.model.MediaItem;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class AddVideosActivity extends BaseActivity{

	ArrayList<FolderItem> folders=new ArrayList<FolderItem>();
    RecyclerView recyclerView;
    FolderAdapter adapter;
    ProgressBar progressBar;
    /**
     * Destination folder read from the launching intent; it is forwarded unchanged as destFolder
     * every time a folder row is tapped.
     */
    String folderPath;
    AdView adView;
    /**
     * Set while one directory is scanned, once its first video file is found, so only that file
     * becomes the cover; cleared after each directory.
     */
    boolean firstFileFound=false;

	    // loads an interstitial ad and shows it as soon as it has loaded
	    private void showInterstitialAd(){


			// The listener is set before loadAd is called, so show runs from onAdLoaded once the
			// request has completed.
			final InterstitialAd interstitial = new InterstitialAd(this);
			interstitial.setAdUnitId(getResources().getString(R.string.interstitial_home_ad_unit_id));


			AdRequest adRequest = new AdRequest.Builder().build();

			interstitial.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {

					interstitial.show();

				}

			});


			interstitial.loadAd(adRequest);

		}

		/**
		 * Reads the stored count from default shared preferences under the key held in the
		 * appcount string resource, giving 0 when nothing is stored.
		 */
		int getAppCount()
		{
			SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
			return sharedPreferences.getInt(getString(R.string.appcount),0);
		}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_videos);
        // getExtras must be non-null, so the launching intent has to carry extras; if the
        // folderPath key is absent this field is null.
        folderPath=getIntent().getExtras().getString("folderPath");
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setTitle("Add Videos");
        recyclerView = (RecyclerView) findViewById(R.id.addVideossRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        progressBar=(ProgressBar) findViewById(R.id.mProgress);
	    adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // The banner starts hidden and only onAdLoaded shows it, so a failed request leaves no
	    // empty space in the layout.
	    adView.setVisibility(View.GONE);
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



			// The interstitial shows only when the count is a multiple of 11 but not of 13: 22 or
			// 33 qualify, while 0 and 143 do not, being multiples of 13 too.
			if((getAppCount()%11)==0 && (getAppCount()%13)!=0)
			{
				showInterstitialAd();
			}


    }
	    @Override
	    protected void onDestroy() {

		    super.onDestroy();
		    if (adView != null) {
			    adView.destroy();
		    }

	    }


	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {

		    // The action-bar up arrow closes this screen and returns to the previous one.
		    if(item.getItemId() == android.R.id.home){
			    finish();
		    }

		    return super.onOptionsItemSelected(item);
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

			// Runs on every resume, so the list is rebuilt after returning from the picker into
			// the task's own folders list; the shown adapter keeps its list until then.
			new LoadFoldersTask().execute();
			super.onResume();
		}

		/**
		 * Does all MediaStore and file-system work off the main thread and keeps its results in
		 * its own fields; onResume creates a fresh instance each time.
		 */
		private class LoadFoldersTask extends AsyncTask<Void,Void,Void>
    {
        int totalVideos = 0;

        ArrayList<String> folderPaths = new ArrayList<String>();
        ArrayList<String> folderNames = new ArrayList<String>();
        ArrayList<MediaItem> mediaItems = new ArrayList<MediaItem>();
        ArrayList<String> videoPaths=new ArrayList<String>();
        /**
         * Gets one entry per bucket, in the same order as folderNames and folderPaths, so index i
         * refers to the same folder in all three lists.
         */
        ArrayList<String> coverPaths=new ArrayList<String>();
        ArrayList<FolderItem> folders=new ArrayList<FolderItem>();
        MediaItem mediaItem;
        FolderItem folder;

        int dataIndex = 0, bucketIndex = 0, nameIndex = 0,sizeIndex=0;
        String path, bucketName,size,displayName;

        String filePath;
        String coverPath;
        int videoCount=0;
        File[] files=null;

        @Override
        protected Void doInBackground(Void... params) {


            String [] projection= {MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DISPLAY_NAME,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.SIZE,};

            Uri uri=MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            try{

                // Rows are sorted ascending by DATE_TAKEN and the loop walks from the last row to
                // the first, so newer videos come first and each bucket's directory comes from its
                // newest video.
                Cursor cursor=getContentResolver().query(uri,projection,null,null,MediaStore.Video.Media.DATE_TAKEN);
                // If the query gives null, the getCount call throws and the catch below leaves
                // folders as filled so far, here empty.
                assert cursor!= null;

                for(int z=cursor.getCount()-1;z>=0;z--)
                {

                    cursor.moveToPosition(z);

                    dataIndex = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
                    bucketIndex = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
                    nameIndex = cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME);
                    sizeIndex=cursor.getColumnIndex(MediaStore.Video.Media.SIZE);

                    path = cursor.getString(dataIndex);
                    bucketName = cursor.getString(bucketIndex);
                    size=cursor.getString(sizeIndex);

                    // Buckets are keyed by display name alone: two directories with the same
                    // bucket name give one entry, using the directory of whichever video is met
                    // first.
                    if(!folderNames.contains(bucketName))
                    {
                        File file=new File(path);
                        folderPaths.add(file.getParent());
                        folderNames.add(bucketName);
                    }

                    displayName=cursor.getString(nameIndex);

                    mediaItem=new MediaItem(path,displayName,bucketName,size);
                    mediaItems.add(mediaItem);
                    videoPaths.add(path);
                    totalVideos++;
                }


                // Counts from the directory listing, not the cursor, so the shown number is how
                // many files there AppUtils.isVideoFile accepts at scan time.
                for(int i=0;i<folderNames.size();i++)
                {

                    videoCount=0;
                    // listFiles returns null for a missing or unreadable directory, which then
                    // counts no videos and is dropped below.
                    files=new File(folderPaths.get(i)).listFiles();
                    if(files==null) files=new File[0];

                    for(File file:files)
                    {
                        filePath=file.getAbsolutePath();

                        if(AppUtils.isVideoFile(filePath))
                        {
                            videoCount++;
                            if(!firstFileFound)
                            {
                                path=file.toString();
                                firstFileFound=true;
                            }
                        }
                    }
                    // Reset so the next directory picks its own first video; if this one had none,
                    // path keeps an earlier value, but the count check below drops such a folder.
                    firstFileFound=false;
                    // Added for every bucket, even one with no videos, so coverPaths.get(i) stays
                    // aligned with index i of the name and path lists.
                    coverPaths.add(path);
                    coverPath = coverPaths.get(i);

                    // Folders with no video files on disk are left out; a bucket whose directory
                    // now holds only images yields no entry.
                    if(videoCount > 0)
                    {
                        folder=new FolderItem(folderNames.get(i),folderPaths.get(i),coverPath, String.valueOf(videoCount));
                        folders.add(folder);
                    }

                }
                cursor.close();

            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
		// Sorts case-insensitively by name, so "camera" comes before "Downloads"; this also runs
		// after a caught exception, on whatever was collected.
		Collections.sort(folders, new Comparator<FolderItem>() {
			@Override
			public int compare(FolderItem lhs, FolderItem rhs) {
				return lhs.name.toLowerCase().compareTo(rhs.name.toLowerCase());
			}
		});

            return null;
        }

        @Override
        protected void onPreExecute() {
            // Clears the collections and counters on the main thread before doInBackground starts
            // filling them.
            dataIndex = 0;
            bucketIndex = 0;
            nameIndex = 0;
            sizeIndex=0;
            totalVideos = 0;
            folderPaths.clear();
            folderNames.clear();
            mediaItems.clear();
            videoPaths.clear();
            coverPaths.clear();
            videoCount=0;
            files=null;
            folders.clear();

            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread; the new adapter holds the list this scan filled.
            adapter = new FolderAdapter(folders,AddVideosActivity.this);
            progressBar.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
        }
    }


    /**
     * Binds FolderItem entries to rows and starts the picker for the tapped folder; its list is
     * the one a LoadFoldersTask filled.
     */
    class FolderAdapter extends SelectableAdapter{


        ArrayList<FolderItem> folders;
        Context context;
        FolderAdapter(ArrayList<FolderItem> folders,Context context) {
            super();
            this.folders = folders;
            this.context=context;
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        /**
         * Called from onCreateViewHolder; the row is inflated without attaching it, since
         * RecyclerView attaches it itself.
         */
        public FolderViewHolder createHolder(ViewGroup parent, int viewType){

            View view= LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.folder_list_preview_view,parent,false);
            return new FolderViewHolder(view);

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindFolder((FolderViewHolder)holder,position);
        }
        public void bindFolder(FolderViewHolder holder, final int position) {

            // The folder drawable shows until the cover path loads, and stays if it cannot be
            // loaded.
            Glide.with(context).load(folders.get(position).previewPath).placeholder(R.drawable.folder).into(holder.thumbnail);
            holder.folderName.setText(folders.get(position).name);

            // count is held as a string, so the singular label is used only when it equals exactly
            // "1"; "12" reads "12 videos".
            if(folders.get(position).count.equals("1"))
                holder.fileCount.setText(folders.get(position).count+" video");
            else
                holder.fileCount.setText(folders.get(position).count+" videos");
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes mediaType 1, the tapped folder as the source folderPath, and this
                    // activity's folderPath as destFolder.
                    Intent intent=new Intent(getApplicationContext(),AddShowImagesVideosAct.class);
                    intent.putExtra("mediaType",1);
                    intent.putExtra("folderPath",folders.get(position).path);
                    intent.putExtra("destFolder",folderPath);
                    startActivity(intent);
                }
            });

        }


        /**
         * Holds the thumbnail and the two labels looked up once per row, so binding does no view
         * lookups.
         */
        class FolderViewHolder extends RecyclerView.ViewHolder {

            ImageView thumbnail;
            TextView folderName,fileCount;

            FolderViewHolder(View v) {
                super(v);
                thumbnail = (ImageView) v.findViewById(R.id.ipreview);
                folderName = (TextView) v.findViewById(R.id.FolderName);
                fileCount = (TextView) v.findViewById(R.id.Filecount);


            }


        }


	    @Override
	    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		    return createHolder(parent,viewType);
	    }
    }
}
