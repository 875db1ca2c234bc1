/*
 * Moves a list of files into one destination folder on a background thread while a non-cancellable
 * dialog is shown, then closes the hosting screen. onPreExecute builds the dialog and opens
 * FileMapperDatabase on the UI thread, doInBackground renames the files into the destination
 * through copyFiles, and onPostExecute dismisses the dialog and finishes the Activity. The context
 * given to the constructor must be an Activity, because onPostExecute casts it to one.
 */
package com.zenrerel.smartprivacymanager.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.common.FileMapperDatabase;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;

public class CopyPasteTask extends AsyncTask {


    private Dialog progressDialog;

    private Context context;
    private File destination;

    private FileMapperDatabase database;

    private TextView currentCountView;
    private TextView totalCountView;


    private int fileCount = 0;
    private int currentIndex = 1;
    private int totalCount;
    private int pendingCount = 0;

    private byte[] buffer = new byte[1024];
    private long copiedBytes = 0;

    int mode;

    ArrayList<File> files;

    /**
     * The list reference is kept as given, not copied, so doInBackground walks whatever srcFiles
     * holds when the task runs.
     */
    public CopyPasteTask(Context c, File dest, ArrayList<File> srcFiles,int mod) {

        context = c;
        destination = dest;
        files = srcFiles;
        mode=mod;

    }


    @Override
    protected void onPreExecute() {

        progressDialog = new Dialog(context);
        progressDialog.setCancelable(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_copypaste, null);
        progressDialog.setContentView(v);

        // The count views are found on the inflated view v, which is already the dialog's content,
        // so the lookups work before show().
        currentCountView = (TextView) v.findViewById(R.id.currentFileCount);
        totalCountView = (TextView) v.findViewById(R.id.totalFileCount);

        currentCountView.setText("1");
        database = new FileMapperDatabase(context);

        progressDialog.show();


    }


    // Moves each file by renaming; files whose name already exists in the target are left in place
    private void copyFiles(ArrayList<File> allfiles, File destDir) {

        for (File f : allfiles) {

            String name = f.getName();

            File desti = new File(destDir, name);
            if(!desti.exists()){
                f.renameTo(desti);
            }

            // Counts every file visited, including one left in place because its name was taken,
            // so fileCount ends equal to allfiles.size().
            fileCount = fileCount + 1;

        }


    }


    @Override
    protected String doInBackground(Object[] params) {

        // The result is the number of files requested, as text: for 3 files onPostExecute receives
        // "3".
        totalCount = files.size();
        copyFiles(files, destination);
        return String.valueOf(totalCount);

    }

    @Override
    protected void onProgressUpdate(Object[] values1) {

        // Progress values must be a String array with at least two entries, the current index and
        // the total, each parsed as an int.
        String[] values = (String[]) values1;
        super.onProgressUpdate(values);

        currentIndex = Integer.parseInt(values[0]);

        totalCount = Integer.parseInt(values[1]);

        currentCountView.setText("" + currentIndex);
        totalCountView.setText("" + totalCount);

    }


    @Override
    protected void onPostExecute(Object objects) {


        String num = (String) objects;


        // The dialog is dismissed only while it is still showing; the cast to Activity after it
        // requires an Activity context.
        if (progressDialog != null) {

            if (progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        }

        ((Activity)context).finish();



    }
}
