/*
 * Gates the app behind four runtime permissions: storage write, contacts, camera and phone state.
 * Once the check passes, it forwards to either the tutorial or the system status screen. Below
 * Android M it forwards straight from onCreate. On M and above it forwards from onCreate when
 * countMissingPermissions reports none; otherwise the button calls requestMissingPermissions and
 * the answer arrives in onRequestPermissionsResult. The destination comes from the launch count in
 * the default shared preferences: 0 means tutorial, anything higher means status. The request code
 * 33 passed to requestPermissions is the one the result switch matches, so the two must change
 * together.
 */
package com.zenrerel.smartprivacymanager.firstrun;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.ui.SystemStatusAct;
import com.zenrerel.smartsystem.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionsActivity extends  BaseActivity {
    String tag = "Permissions Activity";
    /**
     * Anchor for the settings Snackbar; it is assigned in onCreate, so it is only usable after
     * that.
     */
    CoordinatorLayout rootLayout;


    /***
     * Displaying confirmation message
     *
     * @param title
     * @param listener
     */
    private void showMessageDialog(String title, DialogInterface.OnClickListener listener) {
        // Both buttons share one listener, which must tell them apart by its which argument
        // (BUTTON_POSITIVE or BUTTON_NEGATIVE).
        new AlertDialog.Builder(this)
                .setMessage(title)
                .setPositiveButton("OK", listener)
                .setNegativeButton("Cancel", listener)
                .create()
                .show();
    }

    /***
     * Requests any missing permissions; returns true if all of them are already granted
     *
     *
     */
    private boolean requestMissingPermissions() {

        int storagePermissionCheck = ContextCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int contactsPermissionCheck = ContextCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.READ_CONTACTS);
        int cameraPermissionCheck = ContextCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.CAMERA);
        int phoneStatePermissionCheck = ContextCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.READ_PHONE_STATE);


        // Only permissions not yet granted are collected, so a repeat request asks only for what
        // the user has not yet allowed.
        List<String> permissionsNeeded = new ArrayList<String>();

        if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (contactsPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_CONTACTS);
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.CAMERA);
        if (phoneStatePermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);




        // The request is asynchronous: false means the answer will come later through
        // onRequestPermissionsResult with code 33, not that anything was denied. Both callers
        // ignore the return value.
        if (!permissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(PermissionsActivity.this,
                    permissionsNeeded.toArray(
                            new String[permissionsNeeded.size()]), 33);
            return false;
        } else
            return true;

    }

    /**
     * Returns how many of the storage, camera and phone-state permissions are still not granted;
     * callers treat 0 as ready to move on.
     */
    private int countMissingPermissions(){
        int storagePermissionCheck = ContextCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int cameraPermissionCheck = ContextCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.CAMERA);
        int contactsPermissionCheck = ContextCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.READ_CONTACTS);

        int phoneStatePermissionCheck = ContextCompat.checkSelfPermission(PermissionsActivity.this,
                Manifest.permission.READ_PHONE_STATE);


        List<String> permissionsNeeded = new ArrayList<String>();

        if (storagePermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (cameraPermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.CAMERA);
        if (phoneStatePermissionCheck != PackageManager.PERMISSION_GRANTED)
            permissionsNeeded.add(Manifest.permission.READ_PHONE_STATE);



        return permissionsNeeded.size();
    }

    /**
     * Finishes this screen before starting the next, so Back does not return here; the transition
     * override follows startActivity so that it applies to that launch.
     */
    private void openTutorial() {
        finish();
        startActivity(new Intent(getApplicationContext(), TutorialActivity.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Unlike openTutorial, this bumps the launch count first, so every pass from this screen to
     * the status view adds one.
     */
    private void openSystemStatus() {
        incrementAppCount();
        finish();
        startActivity(new Intent(getApplicationContext(), SystemStatusAct.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }
    /**
     * Read-modify-write of the counter: a stored 2 becomes 3, written under the same key string
     * that getAppCount reads.
     */
    private void incrementAppCount(){
        int counter=getAppCount()+1;
        AppUtils.putIntPreference(getString(R.string.appcount), counter, this);
    }
    /**
     * An absent key yields 0, which the routing treats as a first run that needs the tutorial;
     * TutorialActivity writes this same key when it finishes.
     */
    int  getAppCount(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt(getString(R.string.appcount), 0);
    }


    /**
     * Re-checks permissions when a launched activity returns RESULT_OK and then routes as onCreate
     * does; any other result code, or a permission still missing, leaves the user on this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode==RESULT_OK) {
            if(countMissingPermissions()==0){
                if(getAppCount()==0) {
                    openTutorial();
                }else{
                    openSystemStatus();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permissions);

        Button continueBtn = (Button) findViewById(R.id.grantPermissionsBtn);
        rootLayout = (CoordinatorLayout) findViewById(R.id.permissionsContainer);
        // Below Android M, permissions are granted at install time, so there is nothing to ask and
        // the screen forwards immediately.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if(getAppCount()==0) {
                openTutorial();
            }else{
                openSystemStatus();
             }
        }
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button only requests on M and above, because older versions have already
                // forwarded from onCreate.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestMissingPermissions();
                }
            }
        });
        // Skips the screen entirely when the checked permissions are already granted, as on later
        // launches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if(countMissingPermissions()==0){
                if(getAppCount()==0) {
                    openTutorial();
                }else{
                    openSystemStatus();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[], final int[] grantResults) {
        switch (requestCode) {
            case 33:
                // Seeded with GRANTED for all four, so permissions left out of the request because
                // they were already granted still pass the check below. Only the permissions
                // actually asked about are overwritten with their results.
                Map<String, Integer> perms = new HashMap<>();

                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_CONTACTS, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);



                // Fill with results
                if (grantResults.length > 0) {
                    // Pairs each requested name with its result by index. For example, if CAMERA
                    // and READ_CONTACTS were requested and only CAMERA was allowed, the map ends
                    // with CAMERA=GRANTED and READ_CONTACTS=DENIED. An empty result array skips
                    // all handling.
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);
                    // Check that all requested permissions were granted
                    if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                            && perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                            ) {
                        // With all four granted, it goes to the tutorial directly, without
                        // consulting the launch count.
                        openTutorial();
                    } else if (ActivityCompat.shouldShowRequestPermissionRationale(PermissionsActivity.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) || ActivityCompat.shouldShowRequestPermissionRationale(PermissionsActivity.this,
                            Manifest.permission.CAMERA)
                            ) {
                        // Reached when the system says a rationale should be shown for storage or
                        // camera, meaning the user denied it but can still be asked again. OK
                        // re-requests and Cancel closes the screen.
                        String confirmationMessage = "These permissions are required by Smart Privacy Manager in order to access and manage your hidden files.";

                        showMessageDialog(confirmationMessage, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // Asks again only for what is still missing; the new
                                        // answer comes back into this method.
                                        requestMissingPermissions();
                                        break;
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        finish();
                                        break;
                                }
                            }
                        });


                    } else {
                        // With no rationale to show, the permission can only be granted from the
                        // settings screen, so an indefinite Snackbar offers a Settings action. If
                        // the counted permissions are in fact all granted, routing goes ahead as
                        // usual.
                        if(countMissingPermissions()!=0){
                            Snackbar.make(rootLayout, "Please enable all the permissions to continue further.",
                                    Snackbar.LENGTH_INDEFINITE)
                                    .setAction("Settings", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            // Opens this app's details page in system settings; if
                                            // no activity handles that intent, it falls back to
                                            // the general list of apps.
                                            try {
                                                String pkg = getPackageName();
                                                Intent i = new Intent(
                                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                                i.setData(Uri.parse("package:" + pkg));
                                                startActivity(i);
                                            } catch (ActivityNotFoundException e) {
                                                Intent i = new Intent(
                                                        Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                                startActivity(i);
                                            }
                                        }
                                    }).show();
                        }else{
                            // A launch count of 0 sends the user to the tutorial, and anything
                            // else to the status screen.
                            if(getAppCount()!=0) {
                                openSystemStatus();
                            }else{
                                openTutorial();
                            }
                        }

                    }
                }
        }
    }
}
