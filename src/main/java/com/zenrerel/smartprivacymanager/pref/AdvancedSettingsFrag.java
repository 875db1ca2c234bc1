/*
 * Preference screen for advanced options: it shows and changes the stored vault location, clears
 * the app cache and turns device-admin uninstall protection on or off. A vault location change
 * runs a recursive search of external storage on a background AsyncTask. That search writes the
 * shared vaultPath field; then, on the main thread, the value is saved under
 * pref_current_vault_location and shown as currentVaultPref's summary. Protection state is read
 * from DevicePolicyManager on every click. Turning it on opens the system admin request, and
 * turning it off goes through a confirmation dialog first.
 */
package com.zenrerel.smartprivacymanager.pref;

import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.dialogs.FolderPickerDialog;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.List;

public class AdvancedSettingsFrag extends PreferenceFragment {

    /**
     * Deletes all files in apps cache location
     */
    public static void clearAppCache(final Context context) {
        // Any exception from the delete is swallowed, so the toast below appears whether or not
        // every file was removed.
        try {
            // The cache directory itself is passed, so on success it is deleted along with its
            // contents rather than just emptied.
            deleteRecursively(context.getCacheDir());
        } catch (Exception e) {
        }
        Toast.makeText(context, "Cache cleared", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows confirmation dialog when trying to disable device admin
     */
    private void showConfirmDialog(String header, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(header);
        builder.setMessage(message);
        // Only the positive button removes the admin; the negative button just cancels and leaves
        // protection on.
        builder.setPositiveButton(R.string.no_problem, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                disableDeviceAdmin();
            }
        });
        builder.setNegativeButton(R.string.back, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Recursive delete
     */
    public static boolean deleteRecursively(File fileOrDirectory) {
        // Children are deleted depth-first before their directory, because delete() on a non-empty
        // directory fails; the first child that fails stops the walk and returns false, leaving
        // later children in place.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            for (String child : fileOrDirectory.list())
                if (!deleteRecursively(new File(fileOrDirectory, child)))
                    return false;
            return fileOrDirectory.delete();
        }
        // A plain file is deleted directly; null, or a path that is neither a directory nor a file
        // (for example a missing one), returns false without deleting anything.
        return fileOrDirectory != null && fileOrDirectory.isFile() ? fileOrDirectory.delete() : false;
    }

    /**
     * toggles uninstall protection on or off
     */
    private void toggleDeviceAdmin() {
        // State is read from DevicePolicyManager on each click; when protection is active the user
        // must confirm before it is removed.
        if (isDeviceAdminActive()) {
            showConfirmDialog(getString(R.string.disable_device_administrator), "Uninstaller Protection already turned on.Do you want to disable it?");
        } else {
            enableDeviceAdmin();
        }
    }

    /**
     * turns on Uninstaller Protection
     */
    private void enableDeviceAdmin() {
        // The admin component is this app's MyAdmin class, and the EXTRA_ADD_EXPLANATION text is
        // shown on the system activation screen.
        ComponentName mDeviceAdmin = new ComponentName(getActivity(), MyAdmin.class);
        Intent intent = new Intent(
                DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
        intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN,
                mDeviceAdmin);
        intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                getString(R.string.enable_admin_for_lock));
        // Opens the system activation screen with request code 2; activation happens only if the
        // user accepts there.
        startActivityForResult(intent, 2);
    }

    /**
     * Shared result of both vault search tasks; it starts empty and is overwritten whenever a
     * marker file is found, so a search that finds nothing keeps the previous value.
     */
    String vaultPath = "";
    Preference currentVaultPref;

    /**
     * disables Uninstaller Protection
     */
    private void disableDeviceAdmin() {
        ComponentName mDeviceAdmin = new ComponentName(getActivity(), MyAdmin.class);
        DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        mDPM.removeActiveAdmin(mDeviceAdmin);
        Toast.makeText(getActivity(), R.string.removed_from_admin, Toast.LENGTH_LONG).show();
    }

    Preference clearAdminPref;

    /**
     * True if any active admin belongs to this app's package, matched by package name only, so any
     * admin component in the package counts, not just MyAdmin; a null or empty list gives false.
     */
    boolean isDeviceAdminActive() {
        DevicePolicyManager mDPM = (DevicePolicyManager) getActivity().getSystemService(Context.DEVICE_POLICY_SERVICE);
        List mDeviceAdmins = mDPM.getActiveAdmins();
        if (mDeviceAdmins != null && !mDeviceAdmins.isEmpty()) {
            for (int i = 0; i < mDeviceAdmins.size(); i++) {
                if (((ComponentName) mDeviceAdmins.get(i)).getPackageName().equals(getActivity().getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_advanced);
        getActivity().setTitle("Advanced Settings");

        currentVaultPref = findPreference("pref_current_vault_location");
        // The summary first shows the location saved earlier, before any search runs.
        currentVaultPref.setSummary(AppUtils.getStringPreference("pref_current_vault_location", getActivity()));

        changeVaultPref = findPreference("pref_change_vault_location");

        changeVaultPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The picker receives the vault-location key; whenever it is dismissed, a
                // VaultSearchTask starts from the external storage root and saves whatever
                // location it finds.
                FolderPickerDialog folderPickerDialog = new FolderPickerDialog(getActivity(), "pref_current_vault_location");
                folderPickerDialog.show();
                folderPickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        File defaultLocation = Environment.getExternalStorageDirectory();
                        new VaultSearchTask().execute(defaultLocation.toString());
                    }
                });
                return true;
            }
        });

        currentVaultPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Tapping the current location re-runs the same search from the external storage
                // root, with a progress dialog.
                File defaultLocation = Environment.getExternalStorageDirectory();
                new VaultSearchWithDialogTask().execute(defaultLocation.toString());
                return true;
            }
        });

        findPreference("pref_clear_app_cache").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Toast.makeText(getActivity(), "cache cleared", Toast.LENGTH_SHORT).show();
                clearAppCache(getActivity());
                return true;
            }
        });

        clearAdminPref = findPreference("pref_clear_enable_device_admin");
        clearAdminPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                toggleDeviceAdmin();
                return true;
            }
        });
    }

    /*
     * Inner task to get the vault location and apply it to the preference.
     */

    private class VaultSearchWithDialogTask extends AsyncTask {
        /**
         * Created in onPreExecute and dismissed in applyVaultLocation, both on the main thread.
         */
        ProgressDialog progressDialog;

        /**
         * Depth-first scan for a file whose path ends in the vault marker suffix. Nested results
         * come back through vaultPath, not the discarded return value, and a match breaks only its
         * own directory's loop, so when several directories hold the marker, the one scanned last
         * wins. An unreadable directory (listFiles null) returns the current vaultPath.
         */
        protected String findVaultLocation(String... args) {
            File dir = new File(args[0]);
            File list[] = dir.listFiles();
            if (list == null) return vaultPath;
            for (File f : list) {
                if (f.isDirectory())
                    findVaultLocation(f.toString());
                else if (f.isFile() && f.getPath().endsWith(".ssvaultDef_81Storage")) {
                    vaultPath = f.getParent();
                    break;
                }
            }
            return vaultPath;
        }

        /**
         * Runs on the main thread after the search; it saves and shows vaultPath, which equals
         * result because findVaultLocation returns that field.
         */
        protected void applyVaultLocation(String result) {
            progressDialog.dismiss();
            try {
                AppUtils.putStringPreference("pref_current_vault_location", vaultPath, getActivity());
                currentVaultPref.setSummary(vaultPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // Runs off the main thread; the start directory is the single argument given to
            // execute().
            return findVaultLocation((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyVaultLocation((String) result);
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setTitle("Getting Vault Location");
            progressDialog.setMessage("Please wait");
            progressDialog.show();
        }
    }

    /*
     * Inner task to get the vault location and apply it to the preference.
     */

    private class VaultSearchTask extends AsyncTask {

        /**
         * Same search as VaultSearchWithDialogTask without a progress dialog; it writes the same
         * shared vaultPath field.
         */
        protected String findVaultLocation(String... args) {
            File dir = new File(args[0]);
            File list[] = dir.listFiles();
            if (list == null) return vaultPath;
            for (File f : list) {
                if (f.isDirectory())
                    findVaultLocation(f.toString());
                else if (f.isFile() && f.getPath().endsWith(".ssvaultDef_81Storage")) {
                    vaultPath = f.getParent();
                    break;
                }
            }
            return vaultPath;
        }

        /**
         * Saves and shows vaultPath on the main thread as the dialog variant does, with no dialog
         * to dismiss.
         */
        protected void applyVaultLocation(String result) {
            try {
                AppUtils.putStringPreference("pref_current_vault_location", vaultPath, getActivity());
                currentVaultPref.setSummary(vaultPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return findVaultLocation((String) params[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            applyVaultLocation((String) result);
        }
    }

    Preference changeVaultPref;

}
