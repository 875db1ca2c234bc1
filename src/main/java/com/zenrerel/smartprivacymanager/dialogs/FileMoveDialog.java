/*
 * A dialog for picking a destination folder under external storage, then moving the chosen source
 * files there with UnhideTask when Select is pressed. The shared state is currentDir plus the
 * single folders list. The constructor, Up, row taps, goHome and navigateTo each rebuild that list
 * the same way: they list currentDir's subdirectories, sort them case-insensitively, rewrite the
 * breadcrumb text and install a fresh adapter over the list. The inner adapter writes straight
 * into the dialog's currentDir and breadcrumb. New folders come from a second small dialog that
 * calls createFolder and then navigateTo to reload. The constructor calls show() itself, so
 * constructing the dialog is enough to display it.
 */
package com.zenrerel.smartprivacymanager.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenrerel.smartprivacymanager.core.UnhideTask;
import com.zenrerel.smartprivacymanager.model.FolderItem;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class FileMoveDialog extends Dialog{
    private Context context;
    private Activity activity;

    RecyclerView folderList;
    /**
     * The one list of subdirectories of currentDir. Every adapter created in this class wraps this
     * same instance, so clearing it empties whichever adapter is attached.
     */
    private final ArrayList<FolderItem>folders = new ArrayList<>();
    private FolderItem folderItem;
    private TextView navigationText,newFolderButton,homeButton;
    private FileMoveAdapter adapter;

    /**
     * currentDir is both the folder on screen and the destination handed to UnhideTask on Select.
     * selectedFile is only a loop variable for building selectedFiles.
     */
    private File currentDir,selectedFile;
    private ArrayList<File> selectedFiles = new ArrayList<>();
    /**
     * With action 0, only the entry at selectedIndex is moved. With action 1, the whole list is
     * used.
     */
    private ArrayList<String>sourcePaths;
    private int selectedIndex;

    public FileMoveDialog(Context context, ArrayList<String>sourcePaths, int selectedIndex, int action) {
        super(context);

        // The cast needs context to be an Activity; any other Context throws ClassCastException
        // here.
        activity = (Activity) context;

        this.sourcePaths = sourcePaths;
        this.selectedIndex = selectedIndex;
        folders.clear();
        this.context = context;
        // Browsing always starts at the external storage root, whatever the source paths are.
        currentDir = Environment.getExternalStorageDirectory();
        File[] files = currentDir.listFiles();
        // listFiles may return null for an unreadable root, which leaves the list empty.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folderItem = new FolderItem(file.getName(), file.getPath());
                    folders.add(folderItem);
                }
            }
        }

        // Android requires window features to be requested before setContentView adds content, so
        // this order must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_file_manager);
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


        folderList = findViewById(R.id.fmList);
        folderList.setLayoutManager(new LinearLayoutManager(context));

        Button selectButton = findViewById(R.id.Select);
        newFolderButton = findViewById(R.id.NEWFOLDER);
        homeButton = findViewById(R.id.HOME);
        Button cancelButton = findViewById(R.id.Cancel);
        TextView UP = findViewById(R.id.UP);

        navigationText = findViewById(R.id.fileManagerNavigation);
        navigationText.setMovementMethod(new ScrollingMovementMethod());
        // The breadcrumb turns each "/" into " > ". For "/storage/emulated/0" that gives " >
        // storage > emulated > 0", and substring(2) drops the first two characters, leaving "
        // storage > emulated > 0".
        if (currentDir.toString().replace("/", " > ").startsWith(" > ")) {
            navigationText.setText(currentDir.toString().replace("/", " > ").substring(2));
        } else
            navigationText.setText(currentDir.toString().replace("/", " > "));


        // The sort is by lower-cased name, so "alpha", "Beta", "camera" sort in that order rather
        // than with capitals first.
        Collections.sort(folders, new Comparator() {
            public int compare(Object o1, Object o2) {
                FolderItem p1 = (FolderItem) o1;
                FolderItem p2 = (FolderItem) o2;
                return p1.name.toLowerCase().compareTo(p2.name.toLowerCase());
            }
        });

        // Kept in the adapter field because createFolder inserts new entries through it.
        adapter =new FileMoveAdapter(activity, folders, folderList);

        UP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 30 ms vibration gives tactile feedback. getSystemService can return null,
                // hence the check.
                Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) ;
                if (vibe != null) {
                    vibe.vibrate(30);
                }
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
                        // When the parent cannot be listed, the list stays cleared and no adapter
                        // is attached, so the view shows nothing.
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
                            folderList.setAdapter(new FileMoveAdapter(activity, folders, folderList));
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
                // The dialog closes first. The task then runs with currentDir as the destination.
                dismiss();
                UnhideTask task;
                // 0: move the file at selectedIndex, 1: move all given files
                switch (action) {
                    case 0:

                        // The list is cleared so only the file at selectedIndex is passed on, for
                        // example index 2 of five paths moves only the third.
                        selectedFiles.clear();
                        selectedFiles.add(new File(sourcePaths.get(selectedIndex)));
                        task = new UnhideTask(context, currentDir, selectedFiles);
                        task.execute();


                        break;
                    case 1:
                        // A single path moves just that file. More than one moves them all in one
                        // task. An empty list, or an action other than 0 or 1, starts no task.
                        if (sourcePaths.size() == 1) {
                            selectedFiles.clear();
                            selectedFiles.add(new File(sourcePaths.get(0)));
                            task = new UnhideTask(context, currentDir, selectedFiles);
                            task.execute();
                        }else if (sourcePaths.size() > 1) {
                            // Every source path is appended in order to selectedFiles, and that
                            // list is handed to one UnhideTask.
                            for (String file : sourcePaths) {
                                selectedFile = new File(file);
                                selectedFiles.add(selectedFile);
                            }
                            task = new UnhideTask(context, currentDir, selectedFiles);
                            task.execute();
                        }
                        break;
                }



            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        newFolderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) ;
                if (vibe != null) {
                    vibe.vibrate(40);
                }
                // Opens the name prompt. Creation happens inside currentDir.
                showNewFolderDialog();
            }
        });

        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) ;
                if (vibe != null) {
                    vibe.vibrate(40);
                }
                // Returns to the storage root and rebuilds the list there.
                goHome();
            }
        });
        // show() is called from the constructor, so callers only construct the dialog.
        show();

    }

    /**
     * A non-static inner class, so row taps can change the dialog's currentDir, breadcrumb and
     * folderItem directly.
     */
    public class FileMoveAdapter extends RecyclerView.Adapter<FileMoveAdapter.FileMoveViewHolder>{
        Context context;
        ArrayList<FolderItem> folders = new ArrayList<>();
        RecyclerView recyclerView;

        public FileMoveAdapter(Context context, ArrayList<FolderItem> folders, RecyclerView recyclerView) {
            this.context = context;
            this.folders = folders;
            this.recyclerView = recyclerView;
        }

        @Override
        public int getItemCount() {
            return folders.size();
        }

        @Override
        public FileMoveViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(context).inflate(R.layout.rv_folder_listview_with_title,viewGroup,false);
            return new FileMoveViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final FileMoveViewHolder holder, final int position) {
            holder.label.setText(folders.get(position).name);
            //clicking each rv item go to its directory
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured at bind time picks the folder to enter. The same list
                    // is then cleared, refilled with that folder's subdirectories, sorted and
                    // wrapped in a new adapter.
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
                    // The new adapter reuses this adapter's context and the same shared list.
                    recyclerView.setAdapter(new FileMoveAdapter(context, folders, recyclerView));
                }
            });

        }

        /**
         * Puts the new folder at index 0, so it shows at the top rather than in sorted order until
         * the next rebuild. notifyDataSetChanged redraws every row.
         */
        public void addFolder(FolderItem folder){
            folders.add(0,folder);
            notifyDataSetChanged();
        }

        public class FileMoveViewHolder extends RecyclerView.ViewHolder {
            TextView label;

            FileMoveViewHolder(View itemView) {
                super(itemView);
                label = itemView.findViewById(R.id.fname);
            }
        }
    }

    /**
     * Returns false when the target already exists. Otherwise it returns mkdir's result. mkdir
     * creates only the last path level, so a name like "a/b" fails when "a" does not exist.
     */
    private boolean createFolder(String folderName, String path) {
        File file = new File(path + "/" + folderName);
        if (!file.exists()) {
            boolean isCreated = file.mkdir();
            if (isCreated) {
                Toast.makeText(context, "created new folder", Toast.LENGTH_SHORT).show();
                // The entry's path is built from currentDir. The caller in showNewFolderDialog
                // passes currentDir.toString() as path, so both name the same folder.
                FolderItem item = new FolderItem(folderName, currentDir.toString() + "/" + folderName);
                adapter.addFolder(item);
            }
            return isCreated;
        } else return false;
    }

    /**
     * Opens a prompt pre-filled with a suggested name. OK creates the folder in currentDir and
     * reloads the list; a failed create keeps the prompt open.
     */
    private void showNewFolderDialog() {
        final Dialog createFolderDialog = new Dialog(context);
        createFolderDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        createFolderDialog.setContentView(R.layout.new_folder_view);
        final EditText folderName = createFolderDialog.findViewById(R.id.newFolderrName);
        // The suggested name uses the subfolder count plus one, for example 3 subfolders gives
        // "New_Folder(4)". The name can still collide, and createFolder reports that as a failure.
        // A folder that cannot be listed counts as having no subfolders.
        File[] files = currentDir.listFiles();
        int count = 0;
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory())
                    count++;
            }
        }
        folderName.setText("New_Folder" + "(" + (1 + count) + ")");
        // Puts the cursor after the suggested name so typing appends to it.
        folderName.setSelection(folderName.length());
        final Button ok = createFolderDialog.findViewById(R.id.ok);
        Button cancel = createFolderDialog.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String folderNameText = folderName.getText().toString();
                // An empty name is ignored and the prompt stays open.
                if (folderNameText.length() > 0) {
                    boolean isCreated = createFolder(folderNameText, currentDir.toString());
                    if (isCreated) {
                        createFolderDialog.dismiss();
                        // Reloading currentDir puts the new folder in its sorted place among the
                        // others.
                        navigateTo(currentDir.toString());
                    } else {
                        // On failure the field shakes, shows an error and is emptied for a new
                        // name.
                        folderName.startAnimation(AnimationUtils.loadAnimation(context,R.anim.shake_animation));
                        folderName.setError("Try with another name");
                        folderName.setText("");
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createFolderDialog.dismiss();
            }
        });
        createFolderDialog.show();
        createFolderDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Resets currentDir to the storage root and rebuilds the list and breadcrumb the same way the
     * constructor does.
     */
    void goHome(){
        folders.clear();
        currentDir = Environment.getExternalStorageDirectory();
        File[] files = currentDir.listFiles();
        // An unreadable storage root leaves the list empty.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folderItem = new FolderItem(file.getName(), file.getPath());
                    folders.add(folderItem);
                }
            }
        }

        if (currentDir.toString().replace("/", " > ").startsWith(" > ")) {
            navigationText.setText(currentDir.toString().replace("/", " > ").substring(2));
        } else
            navigationText.setText(currentDir.toString().replace("/", " > "));


        Collections.sort(folders, new Comparator() {
            public int compare(Object o1, Object o2) {
                FolderItem p1 = (FolderItem) o1;
                FolderItem p2 = (FolderItem) o2;
                return p1.name.toLowerCase().compareTo(p2.name.toLowerCase());
            }
        });


        // Both adapters here wrap the same folders list.
        adapter = new FileMoveAdapter(activity, folders, folderList);

        folderList.setAdapter(new FileMoveAdapter(activity, folders, folderList));
    }

    /**
     * Rebuilds the view for any path. showNewFolderDialog calls it with currentDir after a folder
     * is created.
     */
    void navigateTo(String path){


        folders.clear();
        currentDir = new File(path);
        File[] files = currentDir.listFiles();
        // A path that cannot be listed leaves the list empty.
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    folderItem = new FolderItem(file.getName(), file.getPath());
                    folders.add(folderItem);
                }
            }
        }

        if (currentDir.toString().replace("/", " > ").startsWith(" > ")) {
            navigationText.setText(currentDir.toString().replace("/", " > ").substring(2));
        } else
            navigationText.setText(currentDir.toString().replace("/", " > "));


        Collections.sort(folders, new Comparator() {
            public int compare(Object o1, Object o2) {
                FolderItem p1 = (FolderItem) o1;
                FolderItem p2 = (FolderItem) o2;
                return p1.name.toLowerCase().compareTo(p2.name.toLowerCase());
            }
        });

        adapter = new FileMoveAdapter(activity, folders, folderList);

        folderList.setAdapter(new FileMoveAdapter(activity, folders, folderList));
    }
}
