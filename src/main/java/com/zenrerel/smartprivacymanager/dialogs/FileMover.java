package com.zenrerel.smartprivacymanager.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Moves a folder tree by copying it and then deleting the source, showing a progress dialog
 * meanwhile. The dialogs are static, so only one move at a time can be reflected on screen.
 */
class FileMover {
    private static Dialog parentDialog;
    private static ProgressDialog progressDialog;
    public Context context;

    public File destination;

    FileMover(Context context, Dialog dialog, File from, File to) {
        progressDialog = new ProgressDialog(context);
        parentDialog = dialog;
        this.context = context;
        //getting the size of the from folder where all the hidden data are present
        long size = computeSize(from);
        //from is the path of the vault folder
        //to is .SmartSystem folder in the path you selected
        this.destination = to;
        //execute the async task
        new MoveTask().execute(from,to);
    }

    //calculating size of the folder to be moved
    public static long computeSize(File root) {
        long size = 0;
        if (root == null) {
            return 0;
        } else if (!root.exists()) {
            return 0;
        }
        if (root.isDirectory()) {
            LinkedList<File> fileQueue = new LinkedList<File>();
            fileQueue.add(root);
            while (!fileQueue.isEmpty()) {
                File f = fileQueue.remove(0);
                if (!f.exists())
                    continue;
                File[] files = f.listFiles();
                if (files == null || files.length == 0)
                    continue;
                for (File file : files) {
                    size += file.length();
                    if (file.isDirectory())
                        fileQueue.add(file);
                }
            }
            return size;
        } else {
            size += root.length();
            return size;
        }
    }

    private static void deleteRecursively(File fileToDelete) {
        if (fileToDelete.isDirectory()) {
            // listFiles returns null for an unreadable directory, which throws here.
            for (File f : fileToDelete.listFiles()) {
                deleteRecursively(f);
            }
        }
        fileToDelete.delete();
    }

    /**
     * Copies the whole tree; the caller deletes the source once every file has been copied.
     */
    private static void copyRecursively(File srcFile, File destFile) throws IOException {
        if (srcFile.isDirectory()) {
            if (!destFile.exists() && !destFile.mkdirs()) {
                throw new IOException("Cannot create dir " + destFile.getAbsolutePath());
            }

            String[] fileNames = srcFile.list();
            // list() may return null for an unreadable directory.
            for (String fileName : fileNames) {
                copyRecursively(new File(srcFile, fileName), new File(destFile, fileName));
            }
        } else {
            File parent = destFile.getParentFile();
            if (parent != null) {
                if (!parent.exists()) {
                    if (!parent.mkdirs()) {
                        throw new IOException("Cannot create dir " + parent.getAbsolutePath());
                    }
                }
            }

            try (InputStream in = new FileInputStream(srcFile);
                 OutputStream out = new FileOutputStream(destFile)) {
                byte[] buffer = new byte[1024];
                int length;
                // The read loop stops at end of stream (-1); a 0 read never happens for a blocking
                // file stream.
                while ((length = in.read(buffer)) > 0) {
                    out.write(buffer, 0, length);
                }
            }
        }
    }

    /**
     * params[0] is the source and params[1] the destination. The source is deleted only once the
     * whole copy succeeded; after an IOException the partial copy is deleted instead, the source
     * stays whole and the folder dialog stays open.
     */
    public static class MoveTask extends AsyncTask<File, String, Void> {
        private boolean failed;

        @Override
        protected Void doInBackground(File... params) {
            try {
                copyRecursively(params[0], params[1]);
                deleteRecursively(params[0]);
            } catch (IOException e) {
                e.printStackTrace();
                deleteRecursively(params[1]);
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setTitle("Moving Your Fault Files");
            progressDialog.setMessage("Please Wait");
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if (failed) {
                Toast.makeText(parentDialog.getContext(), "Error Occured", Toast.LENGTH_SHORT).show();
            } else {
                parentDialog.dismiss();
            }
        }
    }
}
