/*
 * Hides files by moving them into a vault folder under a name with the extension stripped, and
 * records how to restore each one in FileMapperDatabase. doInBackground sums the source sizes and
 * calls hideFiles, which for each file picks a free name, stores the original path, stored name
 * and extension, renames the file, and deletes that mapping again when the rename fails. Every
 * file publishes its index, stored path, total and a percentage, which onProgressUpdate shows in
 * the dialog. onPostExecute dismisses the dialog, closes the database and finishes the Activity
 * passed as context.
 */
package com.zenrerel.smartprivacymanager.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.common.FileMapperDatabase;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;

public class HideTask extends AsyncTask {

    private Dialog progressDialog;

    private Context context;
    private File destination;

    private FileMapperDatabase database;

    private TextView currentCountView;
    private TextView totalCountView;
    TextView fileNameView;
    TextView fileSizeView;

    private CircularProgressBar progressBar;

    /**
     * copiedCount drives the percentage; currentIndex is the 1-based number shown, because it is
     * incremented before each publish.
     */
    private int copiedCount = 0;
    private int currentIndex = 0;
    private int totalCount;
    private int skipped = 0;

    private byte[] buffer = new byte[1024];
    private long copiedBytes = 0;

    ArrayList<File> files;

    public HideTask(Context c, File dest, ArrayList<File> srcFiles) {

        context = c;
        destination = dest;
        files = srcFiles;

    }

    @Override
    protected void onPreExecute() {

        progressDialog = new Dialog(context);
        progressDialog.setCancelable(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_hider, null);
        progressDialog.setContentView(v);


        progressBar = (CircularProgressBar) progressDialog.findViewById(R.id.Move_Dialog_pb);

        currentCountView = (TextView) progressDialog.findViewById(R.id.currentFileCount);
        totalCountView = (TextView) progressDialog.findViewById(R.id.totalFileCount);

        fileNameView = (TextView) progressDialog.findViewById(R.id.Filename);
        fileSizeView = (TextView) progressDialog.findViewById(R.id.FileSize);

        currentCountView.setText("1");
        database = new FileMapperDatabase(context);

        progressDialog.show();

        // After show() the dialog window is widened to the screen width, with a height that fits
        // its content.
        Window window = progressDialog.getWindow();
        if (window != null) {

            // Adjust the layout params
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }

    }


    private long fileBytes = 0;
    private long totalBytes = 0;
    private float percent = 0;


    /**
     * Only type 0 moves files; any other type still advances the counters and publishes progress
     * for each file without touching it.
     */
    private void hideFiles(int type, ArrayList<File> allfiles, File destDir) {

        for (File f : allfiles) {


            String name = f.getName();
            // A name without a dot has the empty extension.
            String extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";

            // Strips the extension found above: "photo.jpg" becomes "photo" with ".jpg", and
            // "archive.tar.gz" becomes "archive.tar" with only ".gz" removed.
            name = name.substring(0, name.length() - extension.length());


            if (type == 0) {

                File desti = new File(destDir, name);

                // "(Copy)" is added until the name is free, so no vault file is replaced.
                while (desti.exists()) {

                    // With "photo" and "photo(Copy)" already in the vault, the loop ends on
                    // "photo(Copy)(Copy)".
                    name = name + "(Copy)";
                    desti = new File(destDir, name);
                }

                //Mapping Types:Mapping Original File,EncodedFileName,Extension
                database.insertMapping(f.toString(), name, extension);
                database.close();

                // renameTo reports failure by returning false rather than throwing, for example
                // when source and vault are on different volumes, so the result decides whether
                // the mapping stays.
                boolean renamed = f.renameTo(desti);
                Log.e("renamed=moved",""+renamed);
                // A file that was not moved keeps no mapping. Checked on the old path, which still
                // has its extension; the media store entry is removed after the move.
                if (!renamed) {
                    database.deleteMapping(f.toString());
                } else if (AppUtils.isImageFile(f.toString())) {

                    AppUtils.removeFromMediaStore(context, f);

                }

            }


            currentIndex = currentIndex + 1;
            copiedCount = copiedCount + 1;
            // Percentage of files handled, not bytes: after the 2nd of 4 files it is 2 / 4 * 100 =
            // 50.0; the float cast keeps integer division from giving 0.
            percent = (float) copiedCount / allfiles.size() * 100;
            // The path sent is destDir plus the final stored name, so the dialog shows the vault
            // name; if the rename failed nothing is there and File.length() reports 0.
            publishProgress(new String[]{String.valueOf(currentIndex), new File(destDir, name).toString(), String.valueOf(allfiles.size()), String.valueOf(percent)});

        }


    }


    @Override
    protected String doInBackground(Object[] params) {

        totalCount = files.size();

        for (File f : files) {

            totalBytes += f.length();

        }

        hideFiles(0, files, destination);

        return String.valueOf(totalCount);
    }

    @Override
    protected void onProgressUpdate(Object[] values1) {


        // Values arrive in the order built in hideFiles: index, stored path, total count, percent.
        String[] values = (String[]) values1;
        super.onProgressUpdate(values);

        int shownIndex = Integer.parseInt(values[0]);

        File f = new File(values[1]);

        fileNameView.setText(f.getName());
        // The size is read from disk on the UI thread for every update, through File.length() on
        // the stored path.
        fileSizeView.setText(AppUtils.formatFileSize(String.valueOf(f.length())));

        totalCount = Integer.parseInt(values[2]);

        currentCountView.setText("" + shownIndex);
        totalCountView.setText("" + totalCount);
        // values[3] is a 0 to 100 percentage, parsed back from its String form.
        progressBar.setProgress(Float.parseFloat(values[3]));


    }


    @Override
    protected void onPostExecute(Object objects) {


        String num = (String) objects;


        if (progressDialog != null) {

            if (progressDialog.isShowing()) {

                progressDialog.dismiss();
            }
        }


        // Closed after the dialog is gone; the cast that follows needs an Activity context.
        database.close();
        ((Activity)context).finish();


    }

}
