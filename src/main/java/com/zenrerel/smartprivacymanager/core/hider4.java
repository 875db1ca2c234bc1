/*
 * Runs the hiding copy as a transparent screen that ignores outside touches, reading a destination
 * folder and a list of source paths from its Intent and starting StreamMoveTask. StreamMoveTask
 * copies each file with streams into the vault under its name without the extension, records
 * original path, stored name and extension in FileMapperDatabase, then deletes the source and
 * removes images from the media store. Byte-based progress drives a dialog built in onPreExecute,
 * and onPostExecute closes the database and finishes this Activity. If either extra is missing
 * nothing starts and the screen stays open.
 */
package com.zenrerel.smartprivacymanager.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.common.FileMapperDatabase;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class hider4 extends BaseActivity {

    /**
     * The Activity itself, handed to the task so onPostExecute can cast it back and finish this
     * screen.
     */
    Context context = this;

    String destinationPath;
    File destinationFolder;

    ArrayList<String> sourcePaths = new ArrayList<>();
    ArrayList<File> sourceFiles = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_hider, null);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);
        setContentView(v);

        // getExtras() is used without a check, so the Intent must carry extras or onCreate throws.
        destinationPath = getIntent().getExtras().getString("destinationFolderString");
        sourcePaths = getIntent().getExtras().getStringArrayList("sourcesStringsArraylist");


        // Both extras are required; without either one no task starts.
        if ((destinationPath != null) && (sourcePaths != null)) {


            destinationFolder = new File(destinationPath);

            for (String string : sourcePaths) {


                sourceFiles.add(new File(string));

            }


            // The empty File array is not read: doInBackground walks the list given to the
            // constructor.
            new StreamMoveTask(context, destinationFolder, sourceFiles).execute(new File[0]);

        }


    }


    /**
     * An inner, non-static class, so moveFiles can call the enclosing Activity's runOnUiThread.
     */
    public class StreamMoveTask extends AsyncTask {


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
         * currentIndex starts at 1 so the first publish shows file 1 of n; it advances only after
         * a file is fully copied.
         */
        private int copiedCount = 0;
        private int currentIndex = 1;
        private int totalCount;
        private int skipped = 0;

        private byte[] buffer = new byte[1024];
        private long copiedBytes = 0;  // to calculate and update progress

        /**
         * The streams and read count are fields reused file by file; each pair is opened in the
         * try and closed after its copy.
         */
        private InputStream input;
        private OutputStream output;
        private int bytesRead;

        ArrayList<File> files;

        public StreamMoveTask(Context c, File dest, ArrayList<File> srcFiles) {

            context = c;
            destination = dest;
            files = srcFiles;

        }


        private long fileBytes = 0;
        /**
         * Sum of all source sizes from doInBackground, the denominator of the byte-based percent.
         */
        private long totalBytes = 0;
        private float percent = 0;


        // Copies each file in chunks to its encoded name in the destination folder
        private void moveFiles(int type, ArrayList<File> allfiles, File destDir) {

            for (File f : allfiles) {

                String name = f.getName();
                // A source without a dot has the empty extension.
                String extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";

                // "clip.mp4" becomes the stored name "clip" with extension ".mp4".
                name = name.substring(0, name.length() - extension.length());


                if (type == 0) {

                    File desti = new File(destDir, name);


                    // "(Copy)" is added until the name is free, so FileOutputStream overwrites no
                    // vault file.
                    while (desti.exists()) {


                        name = name + "(Copy)";
                        desti = new File(destDir, name);

                    }


                    //Mapping Types:Mapping Original File,EncodedFileName,Extension
                    database.insertMapping(f.toString(), name, extension);


                    try {
                        input = new FileInputStream(f);
                        output = new FileOutputStream(desti);


                        publishProgress(new String[]{String.valueOf(currentIndex), f.toString(),
                                String.valueOf(allfiles.size()), String.valueOf(percent)});


                        // read returns -1 at end of file, which ends the loop; each chunk is at
                        // most buffer.length, 1024 bytes.
                        while ((bytesRead = input.read(buffer)) > 0) {
                            fileBytes += bytesRead;
                            copiedBytes += bytesRead;
                            // Overall percent across all files: with 4000 bytes in total and 1024
                            // copied so far, 1024 / 4000 * 100 = 25.6.
                            percent = (float) copiedBytes / totalBytes * 100;


                            // Published for every chunk, before that chunk is written to the vault
                            // file.
                            publishProgress(new String[]{String.valueOf(currentIndex), f.toString(),
                                    String.valueOf(allfiles.size()), String.valueOf(percent)});

                            output.write(buffer, 0, bytesRead);


                        }


                        // Push the overall percentage to the progress bar on 5% steps
                        if (percent != 0) {


                            // The int cast truncates, so any percent from 25.0 to 25.99 passes as
                            // a multiple of 5.
                            if ((int) (percent) % 5 == 0) {

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {


                                        progressBar.setProgress(percent);


                                    }
                                });
                            }


                        }


                        currentIndex = currentIndex + 1;
                        copiedCount = copiedCount + 1;

                        // Both streams are closed before the source is deleted, so the delete
                        // happens only after a complete copy.
                        input.close();
                        output.close();
                        f.delete();


                        // The image check uses the old path, which still has its extension; the
                        // vault copy has none.
                        if (com.zenrerel.smartprivacymanager.common.AppUtils.isImageFile(f.toString())) {
                            com.zenrerel.smartprivacymanager.common.AppUtils.removeFromMediaStore(context, f);
                        }

                    } catch (IOException ex) {

                        ex.printStackTrace();
                        // The source stays; the partial copy and its mapping go.
                        database.deleteMapping(f.toString());
                        desti.delete();
                    }

                }

                copiedCount = copiedCount + 1;


            }
        }


        @Override
        protected String doInBackground(Object[] params) {

            // The result is the number of files requested, as text.
            totalCount = files.size();

            for (File f : files) {

                totalBytes += f.length();

            }

            // Type 0 is the only action moveFiles performs.
            moveFiles(0, files, destination);

            return String.valueOf(totalCount);
        }

        @Override
        protected void onProgressUpdate(Object[] values1) {

            String[] values = (String[]) values1;
            super.onProgressUpdate(values);

            int shownIndex = Integer.parseInt(values[0]);

            File f = new File(values[1]);

            fileNameView.setText(f.getName());
            // values[1] is the source path, so the name and size shown are the original file's,
            // read on the UI thread.
            fileSizeView.setText(com.zenrerel.smartprivacymanager.common.AppUtils.formatFileSize(String.valueOf(f.length())));

            totalCount = Integer.parseInt(values[2]);

            currentCountView.setText("" + shownIndex);
            totalCountView.setText("" + totalCount);
            // The bar is set here on every chunk, as well as by the 5% runOnUiThread update in
            // moveFiles.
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


            // Closes the database opened in onPreExecute, then the cast context finishes this
            // Activity.
            database.close();

            ((Activity)context).finish();


        }

        /**
         * Declared last but called first by execute(), on the UI thread, so the views and database
         * exist before moveFiles runs.
         */
        @Override
        protected void onPreExecute() {

            progressDialog = new Dialog(context);
            progressDialog.setCancelable(false);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The layout is set by id and the views are then found on the dialog, which works only
            // after setContentView.
            progressDialog.setContentView(R.layout.dialog_hider);


            progressBar = (CircularProgressBar) progressDialog.findViewById(R.id.Move_Dialog_pb);

            currentCountView = (TextView) progressDialog.findViewById(R.id.currentFileCount);
            totalCountView = (TextView) progressDialog.findViewById(R.id.totalFileCount);

            fileNameView = (TextView) progressDialog.findViewById(R.id.Filename);
            fileSizeView = (TextView) progressDialog.findViewById(R.id.FileSize);

            currentCountView.setText("1");
            database = new FileMapperDatabase(context);

            progressDialog.show();

            // After show() the window is widened to the screen width, with a height that fits its
            // content.
            Window window = progressDialog.getWindow();
            if (window != null) {

                // Adjust the layout params
                window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            }


        }


    }
}
