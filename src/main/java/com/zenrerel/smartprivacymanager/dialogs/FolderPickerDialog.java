/*
 * A dialog for choosing the folder the vault is moved into, browsing subfolders of external
 * storage. currentDir and the shared folders list hold the navigation state; the constructor, Up
 * and row taps rebuild them by listing currentDir's subdirectories, sorting case-insensitively,
 * rewriting the breadcrumb and installing a new adapter. Select creates a new .SmartSystem folder
 * inside currentDir and starts a FileMover from the location AppUtils.getCurrentVaultLocation
 * returns. The mover dismisses this dialog once the move succeeds. The constructor shows the
 * dialog itself.
 */
package com.zenrerel.smartprivacymanager.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrerel.smartprivacymanager.model.FolderItem;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FolderPickerDialog extends Dialog{
    private Context context;
    private Activity activity;
    /**
     * Holds this dialog so the anonymous Select listener, where this names the listener, can hand
     * it to FileMover for dismissal after a successful move.
     */
    private Dialog dialog = this;

    private RecyclerView folderList;
    private final ArrayList<FolderItem>folders = new ArrayList<>();
    private FolderItem folderItem;
    private TextView navigationText;

    private File currentDir;

    private String startPath;

    public FolderPickerDialog(Context context, String startPath) {
        super(context);

        this.context = context;
        // The cast needs context to be an Activity; any other Context throws ClassCastException.
        activity = (Activity) context;
        folders.clear();
        this.startPath = startPath;
        dialog = FolderPickerDialog.this;

        currentDir = Environment.getExternalStorageDirectory();
        // listFiles returns null when the directory cannot be read, which leaves the list empty.
        File[] files = currentDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folderItem = new FolderItem(file.getName(), file.getPath());
                    folders.add(folderItem);
                }
            }
        }

        // Window features must be requested before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_file_manager);
        Window window = this.getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }


        folderList = findViewById(R.id.fmList);
        folderList.setLayoutManager(new LinearLayoutManager(context));

        Button selectButton = findViewById(R.id.Select);
        Button cancelButton = findViewById(R.id.Cancel);
        TextView UP = findViewById(R.id.UP);

        navigationText = findViewById(R.id.fileManagerNavigation);
        navigationText.setMovementMethod(new ScrollingMovementMethod());
        // Breadcrumb: "/storage/emulated/0" becomes " > storage > emulated > 0", and substring(2)
        // drops the first two characters, leaving " storage > emulated > 0".
        if (currentDir.toString().replace("/", " > ").startsWith(" > ")) {
            navigationText.setText(currentDir.toString().replace("/", " > ").substring(2));
        } else
            navigationText.setText(currentDir.toString().replace("/", " > "));


        // Sorting by lower-cased name puts "alpha" before "Beta" before "camera".
        Collections.sort(folders, new Comparator() {
            public int compare(Object o1, Object o2) {
                FolderItem p1 = (FolderItem) o1;
                FolderItem p2 = (FolderItem) o2;
                return p1.name.toLowerCase().compareTo(p2.name.toLowerCase());
            }
        });

        FolderPickerAdapter adapter = new FolderPickerAdapter(activity, folders, folderList);

        UP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //when coming backwards the path shouldnt not go more than external root
                if (currentDir != null && (!currentDir.getParent().equals(Environment.getExternalStorageDirectory().getParent()))) {
                    try {
                        currentDir = currentDir.getParentFile();
                        if (currentDir.toString().replace("/", " > ").startsWith(" > ")) {
                            navigationText.setText(currentDir.toString().replace("/", " > ").substring(2));
                        } else
                            navigationText.setText(currentDir.toString().replace("/", " > "));

                        // The attached adapter shares the folders list, so it is detached before
                        // the list is cleared and refilled.
                        folderList.setAdapter(null);
                        folders.clear();
                        File[] files = currentDir.listFiles();
                        // If the parent cannot be listed, the list stays empty and no adapter is
                        // attached.
                        if (files != null) {
                            for (File file : files) {
                                if (file.isDirectory()) {
                                    folderItem = new FolderItem(file.getName(), file.getPath());
                                    folders.add(folderItem);
                                }
                            }
                            Collections.sort(folders, new Comparator() {
                                public int compare(Object o1, Object o2) {
                                    FolderItem p1 = (FolderItem) o1;
                                    FolderItem p2 = (FolderItem) o2;
                                    return p1.name.toLowerCase().compareTo(p2.name.toLowerCase());
                                }
                            });
                            folderList.setAdapter(new FolderPickerAdapter(activity, folders, folderList));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });


        folderList.setAdapter(adapter);


        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File from = new File(AppUtils.getCurrentVaultLocation(context));
                // The target is always a .SmartSystem folder inside the folder on screen. For
                // example, currentDir /storage/emulated/0/Backup gives
                // /storage/emulated/0/Backup/.SmartSystem.
                String path = currentDir.toString() + "/.SmartSystem";
                File to = new File(path);
                boolean isCreated=false;
                // isCreated stays false when the target already exists or lies inside the vault
                // itself, so either makes the click silently do nothing.
                if (!to.exists() && !path.startsWith(from.getAbsolutePath() + "/")) {
                    isCreated = to.mkdirs();
                }
                if (!isCreated) {
                    // only a newly created target folder is used
                    return;
                }

                // The source must still exist; otherwise only an error toast is shown and the new
                // empty target folder remains.
                if (from.exists() && to.exists()) {
                    // FileMover starts the move on construction and dismisses this dialog when the
                    // move succeeds.
                    new FileMover(context, dialog, from, to);
                } else {
                    Toast.makeText(context, "Error Occured", Toast.LENGTH_SHORT).show();
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // show() is called from the constructor, so constructing the dialog displays it.
        show();

    }

    /**
     * A non-static inner class, so a row tap can change the dialog's currentDir and breadcrumb.
     */
    public class FolderPickerAdapter extends RecyclerView.Adapter<FolderPickerAdapter.FolderPickerViewHolder>{
        Context context;
        ArrayList<FolderItem> folders = new ArrayList<>();
        RecyclerView recyclerView;

        FolderPickerAdapter(Context context, ArrayList<FolderItem> folders, RecyclerView recyclerView) {
            this.context = context;
            this.folders = folders;
            this.recyclerView = recyclerView;
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        @Override
        public FolderPickerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.rv_folder_listview_with_title,viewGroup,false);
            return new FolderPickerViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FolderPickerViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.label.setText(folders.get(position).name);
            //clicking each rv item go to its directory
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time picks the folder to enter. The shared
                    // list is then refilled with its subdirectories and sorted. If listing fails,
                    // the list stays empty but a new adapter is still attached.
                    currentDir = new File(folders.get(position).path);
                    if (currentDir.toString().replace("/", " > ").startsWith(" > ")) {
                        navigationText.setText(currentDir.toString().replace("/", " > ").substring(2));
                    } else
                        navigationText.setText(currentDir.toString().replace("/", " > "));
                    recyclerView.setAdapter(null);
                    folders.clear();
                    File[] files = currentDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            if (file.isDirectory()) {
                                folderItem = new FolderItem(file.getName(), file.getPath());
                                folders.add(folderItem);
                            }
                        }
                    }
                    Collections.sort(folders, new Comparator() {
                        public int compare(Object o1, Object o2) {
                            FolderItem p1 = (FolderItem) o1;
                            FolderItem p2 = (FolderItem) o2;
                            return p1.name.toLowerCase().compareTo(p2.name.toLowerCase());
                        }
                    });
                    // The new adapter wraps the same shared list with this adapter's context.
                    recyclerView.setAdapter(new FolderPickerAdapter(context, folders, recyclerView));
                }
            });

        }

        class FolderPickerViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            FolderPickerViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.fname);
            }
        }
    }
}
