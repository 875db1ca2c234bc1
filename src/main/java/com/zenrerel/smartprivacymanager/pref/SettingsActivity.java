package com.zenrerel.smartprivacymanager.pref;

import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.view.MenuItem;

import com.zenrerel.smartprivacymanager.common.CompatPreferenceActivity;
import com.zenrerel.smartsystem.R;

import java.util.List;

/**
 * Settings screen: lists the headers General, Appearance, Advanced, Backup &amp; Restore and About.
 * Started with PreferenceActivity.EXTRA_SHOW_FRAGMENT it shows that page straight away, as the
 * platform does for any preference activity.
 */
public class SettingsActivity extends CompatPreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the platform keeps it as the title of the headers list.
        setTitle("Settings");
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    /**
     * Only the settings pages of this app may be shown from an intent.
     */
    @Override
    protected boolean isValidFragment(String fragmentName) {
        return PreferenceFragment.class.getName().equals(fragmentName)
                || GeneralSettingsFrag.class.getName().equals(fragmentName)
                || AppearanceSettingsFrag.class.getName().equals(fragmentName)
                || AdvancedSettingsFrag.class.getName().equals(fragmentName)
                || BackupRestoreFrag.class.getName().equals(fragmentName)
                || OtherSettingsFrag.class.getName().equals(fragmentName);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up goes back like the back key: from a page to the headers, from the headers out.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
