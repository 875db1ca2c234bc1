/*
 * Restores hidden files into a destination folder, appending the extension stored for each one and
 * registering restored images and videos through AppUtils. doInBackground sums sizes and calls
 * moveFiles, which looks up each file's original path and extension by its vault name, renames it
 * to name plus extension, or to name plus "(Copy)" plus extension when that is taken, and deletes
 * the mapping only after a successful move. onPostExecute dismisses the dialog, asks a
 * VaultActivity or showFiles context to refresh through ActionCallback and closes the database,
 * without finishing the Activity.
 */
package com.zenrerel.smartprivacymanager.core;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.zenrerel.smartprivacymanager.callback.ActionCallback;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.common.FileMapperDatabase;
import com.zenrerel.smartprivacymanager.ui.VaultActivity;
import com.zenrerel.smartprivacymanager.ui.showFiles;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;

public class UnhideTask extends AsyncTask {


    private Dialog progressDialog;

    private Context context;
    private File destination;

    private FileMapperDatabase database;

    private TextView currentCountView;
    private TextView totalCountView;
    TextView fileNameView;
    TextView fileSizeView;

    private CircularProgressBar progressBar;

    private int fileCount = 0;
    /**
     * Starts at 1 and grows only on a successful move, so a file left in the vault does not
     * advance the number shown.
     */
    private int currentIndex = 1;
    private int totalCount;
    private int pendingCount = 0;

    private byte[] buffer = new byte[1024];
    private long copiedBytes = 0;

    ArrayList<File> files;

    public UnhideTask(Context c, File dest, ArrayList<File> srcFiles) {

        context = c;
        destination = dest;
        files = srcFiles;

    }


    @Override
    protected void onPreExecute() {

        progressDialog = new Dialog(context);
        progressDialog.setCancelable(false);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_unhider, null);
        progressDialog.setContentView(v);

        progressBar = (CircularProgressBar) v.findViewById(R.id.Move_Dialog_pb);

        currentCountView = (TextView) v.findViewById(R.id.currentFileCount);
        totalCountView = (TextView) v.findViewById(R.id.totalFileCount);

        fileNameView = (TextView) progressDialog.findViewById(R.id.Filename);
        fileSizeView = (TextView) progressDialog.findViewById(R.id.FileSize);

        currentCountView.setText("1");
        database = new FileMapperDatabase(context);

        progressDialog.show();

        Window window = progressDialog.getWindow();
        if (window != null) {

            // Adjust the layout params
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        }


    }

    private long fileBytes = 0;
    private long totalBytes = 0;
    private float percent = 0;

    // Restores each hidden file under its stored extension, then drops its mapping
    private void moveFiles(ArrayList<File> allfiles, File destDir) {

        for (File f : allfiles) {


            String name = f.getName();

            // Both values are looked up with the vault file's name as the key, so a vault file
            // whose name differs from the stored one is not matched.
            String extension = null;
            String originalPath = null;

            if (name.contains("\'")) {
                name = name.replace("\'", "\'");
                originalPath = database.getOriginalFilePath(name);
                extension = database.getExtension(name);
            } else {

                originalPath = database.getOriginalFilePath(name);
                extension = database.getExtension(name);

            }

            // Rebuilds the original file name: vault name "photo" with stored extension ".jpg"
            // gives "photo.jpg".
            name = name + extension;

            File desti = new File(destDir, name);

            boolean moved = false;
            // An existing file with the restored name is never overwritten; that case goes to the
            // "(Copy)" branch.
            if (!desti.exists()) {


                desti = new File(destDir, name);
                moved = f.renameTo(desti);

                if (moved) {
                    currentIndex = currentIndex + 1;
                    fileCount = fileCount + 1;
                    // The media type is judged from the restored name, which has its extension
                    // again; the vault name has none.
                    if (AppUtils.isImageFile(desti.toString())) {
                        AppUtils.registerImage(context, desti);

                    } else if (AppUtils.isVideoFile(desti.toString())) {

                        AppUtils.registerVideo(context, desti);

                    }
                }


            } else {


                // Starts again from the vault name, so "photo" becomes "photo(Copy).jpg"; if that
                // name is also taken the file is not moved and stays in the vault.
                name = f.getName();
                name = name + "(Copy)";
                name = name + extension;

                desti = new File(destDir, name);

                if (!desti.exists()) {

                    desti = new File(destDir, name);
                    moved = f.renameTo(desti);

                    if (moved) {
                        currentIndex = currentIndex + 1;
                        fileCount = fileCount + 1;
                        if (AppUtils.isImageFile(desti.toString())) {
                            AppUtils.registerImage(context, desti);

                        } else if (AppUtils.isVideoFile(desti.toString())) {

                            AppUtils.registerVideo(context, desti);

                        }
                    }

                }


                fileCount = fileCount + 1;

            }

            // Sends the new path when the file moved and the vault path otherwise, so the name and
            // size shown come from a file that exists.
            publishProgress(new String[]{String.valueOf(currentIndex), (moved ? desti : f).toString(), String.valueOf(allfiles.size()), String.valueOf(percent)});
            // Only a moved file loses its mapping; one left in the vault keeps it.
            if (moved) {
                // The mapping is removed by original path, the same string HideTask stored as
                // f.toString().
                database.deleteMapping(originalPath);
            }

        }


    }

    @Override
    protected String doInBackground(Object[] params) {

        // The result is the number of files requested, whether or not each one was restored.
        totalCount = files.size();

        for (File f : files) {

            totalBytes += f.length();

        }


        moveFiles(files, destination);

        return String.valueOf(totalCount);
    }

    @Override
    protected void onProgressUpdate(Object[] values1) {

        String[] values = (String[]) values1;
        super.onProgressUpdate(values);

        // values[0] is the currentIndex sent from moveFiles.
        currentIndex = Integer.parseInt(values[0]);


        File f = new File(values[1]);

        fileNameView.setText(f.getName());
        // The size is read with File.length() on the UI thread for each update.
        fileSizeView.setText(AppUtils.formatFileSize(String.valueOf(f.length())));

        totalCount = Integer.parseInt(values[2]);

        currentCountView.setText("" + currentIndex);
        totalCountView.setText("" + totalCount);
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

        // Only these two screens are refreshed; each cast requires the context to implement
        // ActionCallback.
        if (context instanceof VaultActivity) {

           ((ActionCallback) context).refresh();
        }

        if (context instanceof showFiles) {

            ((ActionCallback)context).refresh();

        }


        // Closed in the UI-thread callback, after the background loop has finished with it.
        database.close();


    }
}
