/*
 * Shows a legal-information settings screen and the app's license agreement. PrefLegal sets up the
 * action bar and puts LegalFragment in the activity's content area. The fragment loads preferences
 * from pref_legal and attaches click handlers: one opens OSlicenses, the other calls showEula.
 * showEula builds its dialog title from the app name and the version that getAppPackageInfo looks
 * up.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartsystem.R;

public class PrefLegal extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getSupportActionBar() != null) {

            getSupportActionBar().setTitle(R.string.legal_info);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        }

        // The fragment replaces android.R.id.content, so no setContentView call is needed; the
        // preference list fills the whole window below the action bar.
        getFragmentManager().beginTransaction().replace(android.R.id.content,new LegalFragment()).commit();

    }

    /**
     * Static nested class, so the framework can recreate it without an outer PrefLegal instance.
     */
    public static class LegalFragment extends PreferenceFragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {

            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_legal);

            // The preference keys come from string resources and must match the keys declared in
            // R.xml.pref_legal; findPreference returns null for a key that is not there.
            findPreference(getActivity().getString(R.string.pref_os_license)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    startActivity(new Intent(getActivity(), OSlicenses.class));
                    // Returning true marks the click as handled.
                    return true;
                }
            });

            findPreference(getActivity().getString(R.string.pref_eula)).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {

                    showEula(getActivity());
                    // Returning false leaves the click unconsumed, so the framework's default
                    // click handling for this preference still runs after the dialog is shown.
                    return false;
                }
            });

        }
    }

    /**
     * Public and static, so any activity can show the agreement without opening this screen.
     */
    public static void showEula(Activity activity) {

        PackageInfo packageInfo = getAppPackageInfo(activity);
        // For example, app name "X" and version "1.2" give the title "X v1.2 EULA".
        String title = activity.getString(R.string.app_name) + " v" + packageInfo.versionName + " EULA";

        String buf = activity.getString(R.string.EULA);


        new AlertDialog.Builder(activity).setTitle(title).setMessage(buf).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing is the only action; the dialog records no acceptance.
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * Returns null when the package manager cannot find this app's own package name, after
     * printing the stack trace.
     */
    private static PackageInfo getAppPackageInfo(Activity activity) {
        PackageInfo pi = null;
        try {
            pi = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow in the action bar closes this screen and returns to the previous one.
        if (item.getItemId() == android.R.id.home) {

            finish();

        }
        return super.onOptionsItemSelected(item);

    }

}
