/*
 * Lists the subfolders of an images folder as entries in a RecyclerView, each subtitled with the
 * number of files inside it. loadFolders picks a grid or list layout from the pref_view_mode
 * preference, looks for the folder on external storage and falls back to a path under the current
 * vault location, builds one AppEntry per subfolder, sorts them by name and hands them to
 * MediaFileAdapter with type 1. items is cleared before every load, in onCreateView, onResume and
 * reload, so entries are never added twice.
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
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImagesFragment extends Fragment {

    RecyclerView recyclerView;
    com.zenrerel.smartprivacymanager.model.AppEntry currentFolder;
    File[] folders;
    ArrayList<Object> items = new ArrayList<>();

    Fragment  self = this;

    Thread idleThread = new Thread(new Runnable() {
        @Override
        public void run() {


        }
    });

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View view = layoutInflater.inflate(R.layout.fragment_one, viewGroup, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.vault);
        recyclerView.setNestedScrollingEnabled(false);


        items.clear();
        loadFolders();


        // getActivity() is null when the fragment is not attached; when present it must be a
        // VaultActivity for the cast.
        if(getActivity()!=null){

            ((VaultActivity)getActivity()).setListener(new VaultActivity.VaultChangeListener() {
            });




        }




        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

    }


    void loadFolders(){


        // The returned value is compared with equals, so getStringPreference must not return null
        // here.
        String viewMode = AppUtils.getStringPreference("pref_view_mode", getActivity());

        if (viewMode.equals("1")) {

            // "1" selects a two-column grid; any other value gives a vertical list.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        }

        File storageDirectory = new File(Environment.getExternalStorageDirectory().toString() + getString(R.string.default_my_images_path));


        /************* if Vault not found in sdcard ***************/

        if (!storageDirectory.exists()) {

            // Fallback path: the vault location from AppUtils followed by the images trail path
            // string.
            String path = AppUtils.getCurrentVaultLocation(getActivity()) + getString(R.string.default_my_images_trail_path);

            storageDirectory = new File(path);
        }

        if (storageDirectory.exists()) {

            folders = storageDirectory.listFiles();

            int fileCount = 0;

            // One entry per subfolder, subtitled with its file count
            for (File entry : folders) {

                // Plain files at the top level are skipped; only folders become entries.
                if (entry.isDirectory()) {

                    fileCount = AppUtils.countFiles(entry);
                    currentFolder = new com.zenrerel.smartprivacymanager.model.AppEntry(entry.getPath(), entry.getName(), String.valueOf(fileCount));
                    items.add(currentFolder);

                }


            }


            // Sorted with AppEntry.nameComparator before the adapter is built, so the order does
            // not depend on listFiles, which guarantees none.
            Collections.sort(items, com.zenrerel.smartprivacymanager.model.AppEntry.nameComparator);
            // A new adapter replaces the old one on every load, built from the sorted items with
            // type 1 and this fragment.
            com.zenrerel.smartprivacymanager.adapter.MediaFileAdapter adapter = new MediaFileAdapter(items, getActivity(), 1, this);
            recyclerView.setAdapter(adapter);


        }

    }

   /**
    * Rebuilds the list from disk; clearing first keeps the entries from doubling.
    */
   public void reload(){
        items.clear();
        loadFolders();

    }

    /**************** Refresh Page ***********/

    @Override
    public void onResume() {
        // Reloads on every return to the screen so folders changed elsewhere show up; since
        // onCreateView already loaded once, the first display scans twice.
        super.onResume();
        items.clear();

        loadFolders();

    }


}
