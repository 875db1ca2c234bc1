package com.zenrerel.smartprivacymanager.pref;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.zenrerel.smartprivacymanager.ui.PrefLegal;
import com.zenrerel.smartsystem.R;

/**
 * The About page: the app's version and the way to the legal information.
 */
public class OtherSettingsFrag extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(getActivity());
        setPreferenceScreen(screen);
        getActivity().setTitle("About");

        Preference versionPref = new Preference(getActivity());
        versionPref.setTitle(getString(R.string.app_name));
        try {
            versionPref.setSummary("Version " + getActivity().getPackageManager()
                    .getPackageInfo(getActivity().getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionPref.setPersistent(false);
        versionPref.setSelectable(false);
        screen.addPreference(versionPref);

        // Opens the legal page: open source licences and the EULA.
        Preference legalPref = new Preference(getActivity());
        legalPref.setTitle(R.string.legal_info);
        legalPref.setSummary("Open source licences and the end user licence agreement");
        legalPref.setPersistent(false);
        legalPref.setIntent(new Intent(getActivity(), PrefLegal.class));
        screen.addPreference(legalPref);
    }
}
