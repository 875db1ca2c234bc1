/*
 * Shows a storage analysis screen with two pie charts of used and free space, and also serves as
 * the entry to a hidden vault that opens when a press on the logo, or on any part of the screen no
 * view consumes, lasts past a delay. onCreate wires up the ads and the logo touch handling, and
 * starts first-run work: one background task builds a hidden folder tree with a marker file, and a
 * second searches external storage for that marker and stores its folder as the vault location. A
 * press posts holdRunnable on the shared handler and sets the shared holding flag, and a release
 * clears the flag and removes the runnable. If the runnable fires, openVaultOnHold opens the lock
 * entry screen, the password setup screen, or a server lookup keyed by the device ANDROID_ID that
 * restores a saved lock type. The launch count kept in default shared preferences decides when the
 * tutorial, the rating prompt and each setup path apply.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.google.android.gms.ads.AdView;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.security.EnterPassSecurely;
import com.zenrerel.smartprivacymanager.security.SetPassWordAct;
import com.zenrerel.smartsystem.R;

import tour.overlay.OverlayBuilder;
import tour.overlay.Pointer;
import tour.overlay.TooltipStyle;
import tour.overlay.TourGuide;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single screen whose hold gesture, storage measurement and account restore all share the instance
 * fields below, so they must run on the main thread.
 */
public class SystemStatusAct extends BaseActivity {

    /**
     * Sizes of the volume measured most recently, shared by measureRootStorage and
     * measureSdStorage, which overwrite them in turn. They hold bytes until converted to GiB, and
     * that conversion happens only for a volume larger than 1 GiB.
     */
    double totalSpace, freeSpace, usedSpace;
    /**
     * Percentages passed to the pie chart. They start at 0 and are reassigned only for a volume
     * larger than 1 GiB, so a smaller volume is drawn with the percentages left by the previous
     * measurement.
     */
    float freePercent = 0;
    float usedPercent = 0;

    /**
     * First holds the whole cleaned server message, then only its first comma-separated field, the
     * lock type, once setupAccount gets a reply with at least three fields.
     */
    String type = "";
    /**
     * Set only from a server reply with at least three comma-separated fields: the second field
     * goes here and the third into recoveryEmail.
     */
    String recoveryAnswer;
    String recoveryEmail;
    /**
     * Fourth field of the server reply, or empty when the reply has only three fields.
     */
    String vaultPass = "";
    AdView adView;
    /**
     * True between a press that posted holdRunnable and its release. openVaultOnHold checks it
     * again when the delayed runnable fires, and only a release that sees it true restores the
     * logo and removes the callback.
     */
    boolean holding = false;

    private ImageView logoView;
    private TourGuide tutorial;

    /**
     * Created while the activity is being constructed on the main thread, so runnables posted
     * here, including holdRunnable, run on the main thread and may start activities and change
     * views.
     */
    private final Handler handler = new Handler();
    /**
     * One shared instance, because handler.removeCallbacks matches by reference. The logo listener
     * and onTouchEvent must post and remove this same object for a release to cancel a pending
     * open.
     */
    private final Runnable holdRunnable = new Runnable() {
        @Override
        public void run() {
            openVaultOnHold();
        }
    };

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, or those lookups return
        // nothing to cast.
        setContentView(R.layout.activity_system_status);

        // Setup the action bar
        getSupportActionBar().setTitle("System Analyser");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Action bar background in the same dark colour as the tutorial tooltip.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#232323")));
        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        // Kept in a field so the ad listener and the onPause, onResume and onDestroy overrides can
        // reach the same view.
        adView = (AdView) findViewById(R.id.adView);

        logoView = (ImageView) findViewById(R.id.vaultHeaderLogoImg);
        // Starts with the dark logo; the touch listener swaps in the bright one only while a press
        // is held.
        Glide.with(SystemStatusAct.this).load(Integer.valueOf(R.drawable.vaultlogo)).into(logoView);

        //Read the app open count
        int appCount = PreferenceManager.getDefaultSharedPreferences(this).getInt(getString(R.string.appcount), 0);

        //Ensure the User is showed tutorial the first time,Make sure protection is not available
        if (appCount == 1 || !AppUtils.isProtectionEnabled(getApplicationContext())) {

            //Present a tutorial to the User.
            showTutorial();

            //Run the storage setup task asynchronously
            StorageSetupTask storageTask = new StorageSetupTask();
            // Runs on the first launch, or on any launch while protection is off. It is executed
            // before the VaultFinderTask further down, so under AsyncTask's default serial
            // executor the folder tree and its marker file exist before the search begins.
            storageTask.execute();
        }

        //Standard adRequest call
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        // Whether the ad shows is left to the listener set next: visible once loaded, gone on
        // failure.
        adView.loadAd(adRequest);

        //Ensure the adViews get displayed when they are ready.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdLoaded() {
                // Reveals the ad only after it has content.
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Hides the ad view on failure so it takes no layout space.
                adView.setVisibility(View.GONE);
            }
        });

        //Start measuring the storage space.
        measureThread.start();

        // Hold-to-open on the logo. The delay is read on every event from the lock duration
        // preference, which must hold an integer string because Integer.valueOf throws on anything
        // else.
        logoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                //Prepare for what to do during touch events.
                Integer defaultLockTime = Integer.valueOf(AppUtils.getStringPreference("pref_default_lock_screen_duration", getApplicationContext()));

                // A stored value of 99 is turned into a one-second hold.
                if (defaultLockTime == 99)
                    defaultLockTime = 1;

                // Seconds to milliseconds for postDelayed; a stored "3" gives a 3000 ms hold
                // before the vault opens.
                defaultLockTime = defaultLockTime * 1000;

                //Transform the drawable of the image view to a bright color
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    //Holding is true when the logo is pressed and still on.
                    handler.postDelayed(holdRunnable, defaultLockTime);
                    // The bright logo is visual feedback that the press was registered and the
                    // hold is counting.
                    Glide.with(SystemStatusAct.this).load(Integer.valueOf(R.drawable.vaultlogobright)).into(logoView);
                    // Set after posting, and on the same main thread the runnable uses, so the
                    // runnable always sees true unless a release has intervened.
                    holding = true;
                }

                //Transform the drawable of the image view back to dark
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    // Only a press that set the flag is undone here, so a release without a
                    // matching press leaves the handler untouched.
                    if (holding == true) {
                        holding = false;
                        Glide.with(SystemStatusAct.this).load(Integer.valueOf(R.drawable.vaultlogo)).into(logoView);
                        // Cancels the pending open when the finger lifts before the delay runs
                        // out, so a short tap never opens the vault.
                        handler.removeCallbacks(holdRunnable);
                    }
                }

                // Consuming ACTION_DOWN is what makes the view deliver the later ACTION_UP to this
                // listener. It also keeps the view's own click handling from running.
                return true;
            }
        });

        //Check for previously saved Vault Location and use it too
        String vaultLoc = AppUtils.getStringPreference("pref_current_vault_location", getApplicationContext());

        // A scan is needed when the stored folder is gone or the preference holds one of the
        // values "99" or "-". The exists check runs first, so a valid stored path skips the scan
        // entirely.
        if (!new File(vaultLoc).exists() || vaultLoc.equals("99") || vaultLoc.equals("-")) {
            File extFile = Environment.getExternalStorageDirectory();
            VaultFinderTask findTask = new VaultFinderTask();

            // Starts the marker search at the root of external storage, walking every folder
            // beneath it in the background.
            findTask.execute(extFile.toString());
        }

        //Show the User an Application Request for reviews every 14th launch
        if (appCount > 0 && appCount % 14 == 0) {

            // Guarded so a failure while building or showing the rating dialog does not abort
            // onCreate. Given the check above, it shows on launch counts 14, 28, 42 and so on.
            try {
                showRateDialog();
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        }

        //Clicks on the logo do nothing
        logoView.setOnClickListener(new View.OnClickListener() {
            // Left empty on purpose; because the touch listener returns true, the view's click
            // handling is not reached anyway.
            @Override
            public void onClick(View view) {

            }
        });
    }

//Beginning of Thread Tasks - Start

    /**
     * Searches for the folder holding the vault marker file.
     */
    private class VaultFinderTask extends AsyncTask<String, Void, String> {
        /**
         * Result shared across all recursive calls of findVaultFolder. Nested calls report a match
         * only by writing this field, because their return values are ignored.
         */
        String vaultPath = "";

        /**
         * Depth-first walk of the tree under strfiles[0]. The top-level call returns vaultPath,
         * which is empty if no file ends with the marker suffix. If several folders hold the
         * marker, the result is whichever one was matched last, since outer loops keep scanning
         * after a nested match.
         */
        protected String findVaultFolder(String... strfiles) {

            File currentFolder = new File(strfiles[0]);

            // listFiles returns null for a path that is not a readable directory, so an unreadable
            // or missing start folder ends this branch with the current result.
            File lisfiles[] = currentFolder.listFiles();

            if (lisfiles == null) {
                return vaultPath;
            }

            for (File file : lisfiles) {

                if (file.isDirectory()) {

                    // Recurses into subfolders before later siblings are checked; a match found
                    // deeper is carried upward only through the shared field.
                    findVaultFolder(file.toString());

                } else if (file.isFile()) {

                    // Only the file name suffix is compared, so a file with this ending in any
                    // folder counts as the marker.
                    if (file.getPath().endsWith(".ssvaultDef_81Storage")) {

                        // The vault location is the folder that contains the marker, not the
                        // marker file itself.
                        vaultPath = file.getParent();
                        return vaultPath;
                    }
                }
            }
            return vaultPath;
        }

        /**
         * Runs from onPostExecute on the main thread, after the walk has finished.
         */
        protected void saveVaultPath(String vaultPath) {

            AppUtils.putStringPreference("pref_current_vault_location", vaultPath, getApplicationContext());
        }

        @Override
        protected String doInBackground(String... strfiles) {
            // Walks the file system off the main thread, because a full scan of external storage
            // can take a long time.
            return findVaultFolder(strfiles);
        }

        @Override
        protected void onPostExecute(String path) {
            // Stores the result even when it is empty. An empty path does not exist, so the next
            // onCreate starts another scan.
            saveVaultPath(path);
        }
    }

    /**
     * Create and verify the existence of the .SmartSystem Folder(Smart Privacy Manager App vault).
     */
    private class StorageSetupTask extends AsyncTask<Void, Void, Void> {

        // Will be run on background thread
        protected Void createStorageFolders(Void... params0) {

            // All hidden folders are built under the root of external storage.
            File storDirect = Environment.getExternalStorageDirectory();

            // If the external storage root is not there, nothing under .SmartSystem is created.
            if (storDirect.exists()) {

                // Hidden top-level folder that every later path in this method lives under.
                File f = new File(storDirect.getPath() + "/.SmartSystem/");

                // The placeholder file and .nomedia are written only when the folder is newly
                // created, so a rerun does not rewrite them.
                if (!f.exists()) {

                    // mkdir creates one level only, so each parent must come before its children.
                    // This is why the steps below run in this fixed order.
                    f.mkdir();

                    // Each newly created folder receives a small placeholder text file.
                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        // Any IOException while writing is printed and setup continues with the
                        // next folder; a failure here does not stop the rest of the tree.
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    // Create the .nomedia marker
                    File dfile = new File(f + "/.nomedia");

                    try {
                        // Creates the .nomedia marker, which by Android convention makes the media
                        // scanner skip this folder and the folders under it.
                        dfile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Opens the .androidd group. It and each of the next six groups get the same three
                // children, .targetFiles, .filess and .filesNew, created after their parent.
                f = new File(storDirect.getPath() + "/.SmartSystem/.androidd/");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // First child of .androidd; the parent was created just above.
                f = new File(storDirect.getPath() + "/.SmartSystem/.androidd/.targetFiles");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Second child of .androidd.
                f = new File(storDirect.getPath() + "/.SmartSystem/.androidd/.filess");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Third child of .androidd.
                f = new File(storDirect.getPath() + "/.SmartSystem/.androidd/.filesNew");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }


                // Parent of the .data group, which is created before its three children.
                f = new File(storDirect.getPath() + "/.SmartSystem/.data/");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // First child of .data.
                f = new File(storDirect.getPath() + "/.SmartSystem/.data/.targetFiles");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Second child of .data.
                f = new File(storDirect.getPath() + "/.SmartSystem/.data/.filess");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Third child of .data.
                f = new File(storDirect.getPath() + "/.SmartSystem/.data/.filesNew");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Parent of the .logs group.
                f = new File(storDirect.getPath() + "/.SmartSystem/.logs/");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // First child of .logs.
                f = new File(storDirect.getPath() + "/.SmartSystem/.logs/.targetFiles");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Second child of .logs.
                f = new File(storDirect.getPath() + "/.SmartSystem/.logs/.filess");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Third child of .logs.
                f = new File(storDirect.getPath() + "/.SmartSystem/.logs/.filesNew");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Parent of the .english group.
                f = new File(storDirect.getPath() + "/.SmartSystem/.english/");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // First child of .english.
                f = new File(storDirect.getPath() + "/.SmartSystem/.english/.targetFiles");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Second child of .english.
                f = new File(storDirect.getPath() + "/.SmartSystem/.english/.filess");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Third child of .english.
                f = new File(storDirect.getPath() + "/.SmartSystem/.english/.filesNew");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Parent of the .logsnew group.
                f = new File(storDirect.getPath() + "/.SmartSystem/.logsnew/");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // First child of .logsnew.
                f = new File(storDirect.getPath() + "/.SmartSystem/.logsnew/.targetFiles");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Second child of .logsnew.
                f = new File(storDirect.getPath() + "/.SmartSystem/.logsnew/.filess");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Third child of .logsnew.
                f = new File(storDirect.getPath() + "/.SmartSystem/.logsnew/.filesNew");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Parent of the .data_important group.
                f = new File(storDirect.getPath() + "/.SmartSystem/.data_important/");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // First child of .data_important.
                f = new File(storDirect.getPath() + "/.SmartSystem/.data_important/.targetFiles");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Second child of .data_important.
                f = new File(storDirect.getPath() + "/.SmartSystem/.data_important/.filess");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Third child of .data_important.
                f = new File(storDirect.getPath() + "/.SmartSystem/.data_important/.filesNew");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Parent of the .studio group.
                f = new File(storDirect.getPath() + "/.SmartSystem/.studio/");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // First child of .studio.
                f = new File(storDirect.getPath() + "/.SmartSystem/.studio/.targetFiles");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Second child of .studio.
                f = new File(storDirect.getPath() + "/.SmartSystem/.studio/.filess");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Third child of .studio.
                f = new File(storDirect.getPath() + "/.SmartSystem/.studio/.filesNew");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Parent of the .sub group.
                f = new File(storDirect.getPath() + "/.SmartSystem/.sub/");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // First child of .sub.
                f = new File(storDirect.getPath() + "/.SmartSystem/.sub/.targetFiles");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Second child of .sub.
                f = new File(storDirect.getPath() + "/.SmartSystem/.sub/.filess");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Third child of .sub.
                f = new File(storDirect.getPath() + "/.SmartSystem/.sub/.filesNew");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Parent of the .main group, the only group that goes deeper than one level.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // First child of .main.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.targetFiles");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Second child of .main. The .ss branch below depends on it, so it must stay
                // before that branch.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.filess");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Third child of .main.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.filesNew");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Needs .main/.filess, created a few steps earlier, to exist first.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.filess/.ss");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Photo folder under .ss; its Shared and Camera subfolders come later and rely on
                // it.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.filess/.ss/.MyPhotos");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Video folder under .ss; its Shared and Camera subfolders come later and rely on
                // it.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.filess/.ss/.MyVideos");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Needs .MyPhotos from above.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.filess/.ss/.MyPhotos/Shared");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Needs .MyVideos from above.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.filess/.ss/.MyVideos/Shared");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Same hidden root as before, used to place the marker file.
                File vaultFolder = new File(storDirect.getPath() + "/.SmartSystem");

                // The marker is written only when absent. This is the file VaultFinderTask matches
                // by suffix, so it makes .SmartSystem the vault location that search finds.
                if (!new File(vaultFolder + "/.ssvaultDef_81Storage").exists()) {

                    File ef = new File(vaultFolder + "/.ssvaultDef_81Storage");

                    try {
                        FileWriter fileWriter = new FileWriter(ef);
                        // Only the file's existence and name matter to the search; this text is
                        // never read back in this class.
                        fileWriter.append("Default Storage for Smart Privacy Manager Vault");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Created after the marker, but it still relies only on .MyPhotos existing.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.filess/.ss/.MyPhotos/Camera");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // Relies on .MyVideos existing.
                f = new File(storDirect.getPath() + "/.SmartSystem/.main/.filess/.ss/.MyVideos/Camera");

                if (!f.exists()) {
                    f.mkdir();

                    File m = new File(f + "/.donotDelete.txt");

                    try {
                        FileWriter fileWriter = new FileWriter(m);
                        fileWriter.append("Do not delete.");
                        fileWriter.flush();
                        fileWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            //Create the visible SmartSystem folder too
            File visibleFolder = new File(storDirect.getPath() + "/SmartSystem");

            // This folder is outside the exists check above, so creating it is attempted even when
            // the storage root was missing. mkdir then simply returns false.
            if (!visibleFolder.exists()) {
                visibleFolder.mkdir();
            }

            // The task has no result; doInBackground returns this null.
            return null;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Runs the whole folder build off the main thread.
            return createStorageFolders(voids);
        }
    }

    //End of Thread Tasks - End

    //Beginning of Helper methods - Start
    private double roundToHundredths(double val) {
        // Scales the value to hundredths and rounds half up: 12.3456 becomes round(1234.56) =
        // 1235, and dividing by 100 gives 12.35.
        double num = Math.round(val * 100);
        return num / 100;
    }

    /**
     * Asks the backend whether this device already has an account and, if it does, restores the
     * lock settings from the reply. The request is asynchronous, so every real outcome happens in
     * the listeners, on the main thread.
     */
    private String setupAccount(final String androidID) {

        // Shown until either listener runs; both dismiss it before doing anything else.
        final ProgressDialog dialog = new ProgressDialog(SystemStatusAct.this);
        dialog.setMessage("Initiating the Setup for the first time.Please be patient");
        dialog.show();

        // POST to the backend base URL from resources with the fixed script name appended. The
        // form body is built in getParams below.
        StringRequest sr = new StringRequest(Request.Method.POST, getString(R.string.backend_url) + "getPT.php",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Dismissed first, so the dialog closes whether the reply parses or not.
                        dialog.dismiss();

                        JSONObject jObject = null;
                        try {
                            jObject = new JSONObject(response);
                            type = jObject.getString("message");
                            // Removes every character except letters, digits, '.', '_', ',' and
                            // '@'. Spaces and quotes therefore drop out before splitting.
                            type = type.replaceAll("[^._,@0-9A-Za-z]", "");

                            // A reply of "Pin,answer,mail,secret" splits into four items: type,
                            // recovery answer, recovery email and vault pass.
                            List<String> items = Arrays.asList(type.split(","));

                            // At least three fields mean an account exists. Two or fewer,
                            // including an empty message, lead to local lock setup instead.
                            if (items.size() > 2) {

                                type = items.get(0);
                                recoveryAnswer = items.get(1);
                                recoveryEmail = items.get(2);
                                // The fourth field is optional; with only three fields the vault
                                // pass is stored as empty.
                                vaultPass = items.size() > 3 ? items.get(3) : "";

                                // Only these three lock types are handled. Any other first field,
                                // even with three or more fields, saves nothing and opens no
                                // screen.
                                switch (type) {
                                    case "Password":
                                        // Marks protection as set, so later holds go straight to
                                        // the lock entry screen in openVaultOnHold.
                                        AppUtils.putStringPreference("pref_default_lock_screen", "Password", getApplication());
                                        AppUtils.putStringPreference("isProtectionSet", "true", getApplication());
                                        AppUtils.putStringPreference("pref_recovery_answer", recoveryAnswer, getApplication());
                                        AppUtils.putStringPreference("pref_recovery_email", recoveryEmail, getApplication());
                                        // Stored under the application context, which writes to
                                        // the same preference store as the calls above.
                                        AppUtils.putStringPreference("vaultPass", vaultPass, getApplicationContext());

                                        // The entry screen learns which kind of lock to show from
                                        // this extra.
                                        Intent intenta = new Intent(getApplicationContext(), EnterPassSecurely.class);
                                        intenta.putExtra("type", type);//type returned
                                        startActivity(intenta);

                                        // Shown after starting the entry screen, confirming the
                                        // account was restored.
                                        Toast.makeText(SystemStatusAct.this, "Welcome back User.", Toast.LENGTH_SHORT).show();

                                        break;

                                    // Same steps as the Password case, with Pin stored as the lock
                                    // type.
                                    case "Pin":
                                        AppUtils.putStringPreference("pref_default_lock_screen", "Pin", getApplication());
                                        AppUtils.putStringPreference("isProtectionSet", "true", getApplication());
                                        AppUtils.putStringPreference("pref_recovery_answer", recoveryAnswer, getApplication());
                                        AppUtils.putStringPreference("pref_recovery_email", recoveryEmail, getApplication());

                                        AppUtils.putStringPreference("vaultPass", vaultPass, getApplicationContext());


                                        Intent intent2 = new Intent(getApplicationContext(), EnterPassSecurely.class);
                                        intent2.putExtra("type", type);//type returned
                                        startActivity(intent2);

                                        Toast.makeText(SystemStatusAct.this, "Welcome back User.", Toast.LENGTH_SHORT).show();

                                        break;

                                    // Unlike the other two cases, the gesture case does not store
                                    // vaultPass.
                                    case "Gesture":
                                        AppUtils.putStringPreference("pref_default_lock_screen", "Gesture", getApplication());
                                        AppUtils.putStringPreference("isProtectionSet", "true", getApplication());
                                        AppUtils.putStringPreference("pref_recovery_answer", recoveryAnswer, getApplication());
                                        AppUtils.putStringPreference("pref_recovery_email", recoveryEmail, getApplication());

                                        Intent intent3 = new Intent(getApplicationContext(), EnterPassSecurely.class);
                                        intent3.putExtra("type", type);//type returned
                                        startActivity(intent3);


                                        Toast.makeText(SystemStatusAct.this, "Welcome back User.", Toast.LENGTH_SHORT).show();
                                        break;
                                }

                            } else {
                                //No account found on the cloud(Do actual lock setup)

                                Intent three = new Intent(getApplicationContext(), SetPassWordAct.class);

                                // With no account on the server, the user sets up a new lock
                                // locally.
                                startActivity(three);

                                return;
                            }

                        } catch (JSONException e) {

                            // A reply that is not the expected JSON resets the launch count to 0,
                            // so openVaultOnHold will try the server again on a later hold.
                            saveAppCount(0);
                            Toast.makeText(SystemStatusAct.this, "You need to be connected to Internet to setup your account for the first time", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // Network or server failure: the dialog is closed and the count reset, just like a
                // parse failure.
                dialog.dismiss();
                // Resetting to 0 keeps the next hold on the server lookup path, since
                // openVaultOnHold only sends counts above 1 to local setup.
                saveAppCount(0);
                Toast.makeText(SystemStatusAct.this, "You need to be connected to Internet to setup your account for the first time", Toast.LENGTH_LONG).show();

                return;
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The device identifier is the only form field sent.
                Map<String, String> params = new HashMap<>();
                params.put("androidID", androidID);
                return params;
            }
        };
        // A new request queue is built on each call and the request added to it; the listeners
        // above handle the result.
        Volley.newRequestQueue(SystemStatusAct.this).add(sr);
        // Returns at once, before any reply, so the value is whatever type held when the request
        // was queued, not the lock type the reply will set.
        return type;
    }

    /**
     * Fills the chart with two slices. usedSpac and freeSpac are the percentages that size the
     * slices; the three gigabyte values appear only in the labels.
     */
    private void setupPieChart(PieChart pieChart, String drawMsg, double usedSpac, double freeSpac, double usedGigas, double freeGigas, double totalGigas) {
        //Graph setup.
        pieChart.setDrawHoleEnabled(true);
        // Hole and transparent ring share the same radius, so only one ring edge shows.
        pieChart.setTransparentCircleRadius(30f);
        pieChart.setHoleRadius(30f);
        pieChart.setDescription(drawMsg);

        ArrayList<Entry> yVals1 = new ArrayList<>();


        // The x-indices 0 and 1 tie each value to the label at the same position in xVals, so the
        // order of the two adds must match the order of the labels.
        yVals1.add(new Entry(Float.parseFloat(String.valueOf(usedSpac)), 0));
        yVals1.add(new Entry(Float.parseFloat(String.valueOf(freeSpac)), 1));

        // Empty label, because each slice is already named in xVals.
        PieDataSet dataSet = new PieDataSet(yVals1, "");


        ArrayList<String> xVals = new ArrayList<>();


        // Label example: used 24.0 of total 32.0 reads "Used Space 24.0/32.0 GB". The GB suffix is
        // accurate only if the caller converted from bytes.
        xVals.add("Used Space " + roundToHundredths(usedGigas) + "/" + roundToHundredths(totalGigas) + " GB");

        xVals.add("Free Space " + roundToHundredths(freeGigas) + "/" + roundToHundredths(totalGigas) + " GB");

        // Labels and data set are joined here, matched by index.
        PieData data = new PieData(xVals, dataSet);

        // In Percentage term
        data.setValueFormatter(new PercentFormatter());

        // Colours are taken from the library's built-in palette in slice order.
        dataSet.setColors(ColorTemplate.VORDIPLOM_COLORS);

        // Value text style for the percentage numbers drawn on the slices.
        data.setValueTextSize(13f);
        data.setValueTextColor(Color.DKGRAY);

        // Applies the data to the chart view.
        pieChart.setData(data);
    }

    /**
     * Runs when holdRunnable fires, after the hold delay, on the main thread.
     */
    private void openVaultOnHold() {

        // Skips everything if the press has ended in the meantime.
        if (holding) {
            //Get the device identifier
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            Vibrator vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Short 50 ms buzz that confirms the hold was recognised.
            vibe.vibrate(50);

            //Check if the user has no account and exceeded the limit of alternative app usage
            if (!AppUtils.isProtectionEnabled(getApplicationContext())) {

                // Launch count from preferences; setupAccount resets it to 0 when the server
                // cannot be reached.
                int isCount = getAppCount();

                // With no protection and a count above 1, the server lookup is skipped and local
                // lock setup opens.
                if (isCount > 1) {

                    Intent intent = new Intent(getApplicationContext(), SetPassWordAct.class);
                    startActivity(intent);

                } else {

                    // A count of 0 or 1 tries to restore a saved account from the server, using
                    // the device ANDROID_ID.
                    setupAccount(android_id);
                }
            } else {
                //The user has set a password,Enter pass to gain access to the vault
                Intent intent = new Intent(getApplicationContext(), EnterPassSecurely.class);
                // Passes the stored lock type so the entry screen shows the matching lock.
                intent.putExtra("type", AppUtils.getDefaultLockScreen(getApplicationContext()));
                startActivity(intent);
            }
        }
    }

    /**
     * Points a tooltip at the logo on the first launch or while protection is off. It is called
     * from onCreate after logoView has been assigned, which playOn needs.
     */
    private void showTutorial() {

        // define animation for tooltip
        Animation animation = new TranslateAnimation(0, 0, 200, 0);
        // The tooltip slides up 200 px over one second with a bounce, and stays where it ends
        // because of fill-after.
        animation.setDuration(1000);
        animation.setFillAfter(true);
        animation.setInterpolator(new BounceInterpolator());

        // style tooltip body
        TooltipStyle tip = new TooltipStyle()
                .setDescription("Tap and hold on the logo above to launch your Vault.\nThis message will disappear next time you launch the app")
                .setBackgroundColor(Color.parseColor("#232323"))
                .setShadow(true)
                .setEnterAnimation(animation);

        // Full overlay with no cut-out that closes on touch; a click also tears the tour down.
        OverlayBuilder overlay = new OverlayBuilder()
                .setHoleShape(OverlayBuilder.HoleShape.NoHole)
                .setDismissOnTouch(true)
                .setClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the field at click time; it is assigned just below, before any
                        // click can happen.
                        tutorial.cleanUp();
                    }
                });

        // Kept in a field so the overlay's click listener can clean it up.
        tutorial = TourGuide.init(SystemStatusAct.this)
                .with(TourGuide.Technique.Click)
                .setPointer(new Pointer())
                .setToolTip(tip)
                .setOverlay(overlay)
                .playOn(logoView);
    }

    /**
     * Rating prompt with two choices; only the positive one leaves the app.
     */
    private void showRateDialog() {
        final AlertDialog.Builder rateDialog = new AlertDialog.Builder(SystemStatusAct.this);

        rateDialog.setTitle(R.string.rate_exp);
        rateDialog.setMessage(R.string.how_would_you_like_to_rate_our_app);

        // Dismisses without recording anything, so the prompt returns on the next launch count
        // that is a multiple of 14.
        rateDialog.setNegativeButton("Remind me later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        // Dismisses the dialog, then sends the user to the store page.
        rateDialog.setPositiveButton("Rate me", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                openStorePage();
            }
        });

        rateDialog.show();
    }

    /**
     * Tries the first store URL from resources and falls back to the second if no app can handle
     * it.
     */
    private void openStorePage() {
        final String appPackageName = getPackageName(); // package name of the app

        try {
            // ActivityNotFoundException means no installed app handles the first URI, so the
            // alternative resource URL is tried.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_url_1) + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.market_url_2) + appPackageName)));
        }
    }

    //Helper methods - end

//Helper methods for storage analysis and setup - start

    private void measureRootStorage() {
        //Get information about the Root Storage and draw the appropriate pie Chart

        File rootDir = new File(Environment.getRootDirectory().getAbsolutePath());

        // Raw byte counts for the partition that holds the system directory.
        totalSpace = rootDir.getTotalSpace();
        freeSpace = rootDir.getFreeSpace();
        // Used space is derived rather than queried: total minus free.
        usedSpace = totalSpace - freeSpace;

        //Convert it to the appropriate gigabyte format
        if (totalSpace > 1024 * 1024 * 1024) {
            // Bytes to GiB; 1024*1024*1024 is 1073741824 and still fits in an int. A
            // 34359738368-byte volume becomes 32.0.
            totalSpace = totalSpace / (1024 * 1024 * 1024);
            freeSpace = freeSpace / (1024 * 1024 * 1024);
            usedSpace = usedSpace / (1024 * 1024 * 1024);

            //Get the percentage free and used
            freePercent = (float) (freeSpace / totalSpace * 100);
            // With total 32 and used 24, usedPercent is 75 and freePercent is 25.
            usedPercent = (float) (usedSpace / totalSpace * 100);
        }

        // Root chart view; this method must run on the main thread, which the measuring thread
        // ensures.
        PieChart pieCharter = (PieChart) findViewById(R.id.internalRootChart);

        // Percentages go first for slice sizes and sizes second for labels; a swap would size
        // slices by GiB instead.
        setupPieChart(pieCharter, "Internal Root", usedPercent, freePercent, usedSpace, freeSpace, totalSpace);

    }

    private void measureSdStorage() {
        // Same steps as measureRootStorage but for external storage, overwriting the shared size
        // and percentage fields.
        File rootDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath());

        totalSpace = rootDir.getTotalSpace();
        freeSpace = rootDir.getFreeSpace();
        usedSpace = totalSpace - freeSpace;

        //Convert it to the appropriate gigabyte format
        if (totalSpace > 1024 * 1024 * 1024) {
            totalSpace = totalSpace / (1024 * 1024 * 1024);
            freeSpace = freeSpace / (1024 * 1024 * 1024);
            usedSpace = usedSpace / (1024 * 1024 * 1024);

            //Get the percentage free and used
            freePercent = (float) ((freeSpace / totalSpace) * 100);
            usedPercent = (float) ((usedSpace / totalSpace) * 100);
        }

        PieChart pieCharter = (PieChart) findViewById(R.id.internalSDChart);

        // Labelled "Internal SD" and drawn on the second chart view.
        setupPieChart(pieCharter, "Internal SD", usedPercent, freePercent, usedSpace, freeSpace, totalSpace);

    }

//Helper methods for storage analysis and setup - end


    /**
     * Calls measureRootStorage() and then measureSdStorage() on the main thread, which owns the
     * chart views.
     */
    Thread measureThread = new Thread(new Runnable() {
        @Override
        public void run() {
            // The thread itself only posts this block. Both measurements run on the main thread in
            // this order, because they share the size fields and update chart views.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    measureRootStorage();
                    measureSdStorage();
                }
            });
        }
    });


    /**
     * apply writes in the background; values read straight after see the new count from the
     * in-memory preferences.
     */
    void saveAppCount(int newAppCount) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(SystemStatusAct.this)
                .edit();

        editor.putInt(getString(R.string.appcount), newAppCount);
        editor.apply();
    }

    /**
     * Returns 0 when no count has been stored yet.
     */
    public int getAppCount() {
        return PreferenceManager.getDefaultSharedPreferences(SystemStatusAct.this).getInt(getString(R.string.appcount), 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the review menu visible.
        getMenuInflater().inflate(R.menu.system_status_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed when the activity is, releasing its resources.
        super.onDestroy();
        //Destroy the ad.
        if (adView != null) {
            // The null check covers the case where the activity ends before onCreate assigned the
            // ad view.
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Same store links as openStorePage but with inline URLs instead of string resources.
        if (item.getItemId() == R.id.menu_review) {

            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object

            try {
                // Tries the store app first; ActivityNotFoundException falls back to the web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
            return true;

        } else if (item.getItemId() == android.R.id.home) {

            // Up arrow in the action bar simply closes this screen.
            finish();
            return true;

        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {

        // Pauses the ad while the screen is not in the foreground.
        if (adView != null) {
            adView.pause();
        }

        //Set the image displayed
        try {

            // Resets to the dark logo, so a press that led away from the screen does not leave the
            // bright image shown on return. Any exception is swallowed.
            ImageView themeImageView = (ImageView) findViewById(R.id.vaultHeaderLogoImg);
            Glide.with(this).load(Integer.valueOf(R.drawable.vaultlogo)).into(themeImageView);//Set the vault logo here

        } catch (Exception b) {

        }

        // Superclass pause runs after this class's own cleanup.
        super.onPause();
    }

    @Override
    protected void onResume() {

        // Resumes the ad paused in onPause.
        if (adView != null) {
            adView.resume();
        }

        //Set the image displayed
        try {

            // Same reset as onPause, for the case where the screen returns to the foreground.
            ImageView themeImageView = (ImageView) findViewById(R.id.vaultHeaderLogoImg);
            Glide.with(this).load(Integer.valueOf(R.drawable.vaultlogo)).into(themeImageView);//Set the vault logo here

        } catch (Exception b) {

        }
        // Superclass resume runs after the logo has been reset.
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Receives only touches that no view consumed, so the logo presses handled by its own
        // listener never reach here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //Holding is true when the screen is pressed and still on.
            handler.postDelayed(holdRunnable, 5000);
            // Shares the flag and runnable with the logo listener, but with a fixed 5000 ms delay
            // and no logo change.
            holding = true;
        }

        // Lifting the finger before five seconds cancels the pending open.
        if (event.getAction() == MotionEvent.ACTION_UP) {

            if (holding == true) {
                holding = false;
                handler.removeCallbacks(holdRunnable);
            }
        }

        // Falls through to the default handling, so this override does not consume the event.
        return super.onTouchEvent(event);
    }
}
