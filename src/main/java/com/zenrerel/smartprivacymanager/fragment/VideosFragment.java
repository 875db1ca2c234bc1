/*
 * Lists the subfolders of a videos folder in a RecyclerView, each subtitled with the number of
 * files it holds, and rebuilds the list when refreshed through ActionCallback. loadVideos chooses
 * a grid or list layout from pref_view_mode, uses the videos folder on external storage or a path
 * under the current vault location, adds one AppEntry per subfolder, sorts by name and attaches a
 * MediaFileAdapter with type 2. Every load starts by clearing items, whether it comes from
 * onCreateView, onResume, refresh or reload.
 */
package com.zenrerel.smartprivacymanager.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrerel.smartprivacymanager.adapter.MediaFileAdapter;
import com.zenrerel.smartprivacymanager.callback.ActionCallback;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.model.AppEntry;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implementing ActionCallback lets other code trigger a rescan through refresh().
 */
public class VideosFragment  extends Fragment implements ActionCallback{

    RecyclerView recyclerView;

    ArrayList<Object> items = new ArrayList<>();
    AppEntry currentFolder;
    File[] entries;

    Thread idleThread = new Thread(new Runnable() {
        @Override
        public void run() {


        }
    });


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_one, container, false);


        recyclerView = (RecyclerView) view.findViewById(R.id.vault);
        recyclerView.setNestedScrollingEnabled(false);

        // The list is rebuilt from disk rather than updated, so it is emptied first; the cast
        // after the load requires a VaultActivity host.
        items.clear();
        loadVideos();


        ((VaultActivity) getActivity()).setListener(new VaultActivity.VaultChangeListener() {
        });


        return view;
    }

    private void loadVideos() {

        // The returned value is compared with equals, so the preference must not be null.
        String viewMode = AppUtils.getStringPreference("pref_view_mode", getActivity());

        if (viewMode.equals("1")) {

            // "1" selects a two-column grid; any other value gives a vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        }


        File storageDirectory = new File(Environment.getExternalStorageDirectory().toString()+ getString(R.string.default_my_videos_path));

        /************* if Vault not found in sdcard ***************/

        if (!storageDirectory.exists()) {

            // Fallback path: the vault location from AppUtils followed by the videos trail path
            // string.
            String path = AppUtils.getCurrentVaultLocation(getActivity()) + getString(R.string.default_my_videos_trail_path);
            storageDirectory = new File(path);
        }

        if (storageDirectory.exists()) {
            entries = storageDirectory.listFiles();

            int fileCount = 0;

            // One entry per subfolder, subtitled with its file count
            for (File entry : entries) {

                // Plain files at the top level are skipped; only folders become entries.
                if (entry.isDirectory()) {

                    fileCount = AppUtils.countFiles(entry);
                    currentFolder = new AppEntry(entry.getPath(), entry.getName(), String.valueOf(fileCount));
                    items.add(currentFolder);

                }


            }

            // Sorted by name so the order does not depend on listFiles.
            Collections.sort(items, AppEntry.nameComparator);

            // An exception while building or attaching the adapter is printed and the fragment
            // keeps running.
            try {
                // Type 2 is passed where the images list passes 1, with this fragment as the last
                // argument.
                MediaFileAdapter adapter = new MediaFileAdapter(items, getActivity(), 2, this);
                recyclerView.setAdapter(adapter);
            } catch (Exception ex) {
                ex.printStackTrace();

            }

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }


    @Override
    public void refresh() {

        // Delegates to reload, so any ActionCallback caller gets a full rescan.
        reload();

    }

    public void reload(){

        items.clear();
        loadVideos();

    }



    @Override
    public void onResume() {
        super.onResume();
        items.clear();
        // Reloads on every resume so folders changed elsewhere show up; the first display scans
        // twice, once here and once in onCreateView.
        loadVideos();
    }


}
