/*
 * Preference screen for general options, mainly video playback. On creation it asks PackageManager
 * for activities that can view video and drops some packages. The remaining labels become both the
 * entries and the values of the default-player list, while matching AppItem objects are kept in
 * players. Choosing a player looks up its label in players and stores the label and package name;
 * the clear button blanks both stored values. The internal-player switch only rewrites its summary
 * and refreshes the list so the new text shows.
 */
package com.zenrerel.smartprivacymanager.pref;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.provider.MediaStore;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.custom_objects.MyListPreference;
import com.zenrerel.smartprivacymanager.model.AppItem;
import com.zenrerel.smartsystem.R;

import java.util.ArrayList;
import java.util.List;

public class GeneralSettingsFrag extends PreferenceFragment {

    MyListPreference slideshowPref, videoPlayerPref;
    Preference clearPlayerPref;

    /**
     * Returns one trimmed label per video-capable activity, in the same order as the AppItem
     * objects added to players, so index i in the result and in players describe the same app.
     */
    public CharSequence[] getPlayerLabels() {
        // Cleared first so repeated calls do not append duplicates.
        players.clear();
        Uri videoUri = Uri.withAppendedPath(
                MediaStore.Video.Media.INTERNAL_CONTENT_URI, "1");
        Intent vintent = new Intent(Intent.ACTION_VIEW);
        vintent.setDataAndType(videoUri, "video/*");
        PackageManager pckManager = getActivity()
                .getPackageManager();
        List<ResolveInfo> appsList = pckManager.queryIntentActivities(vintent,
                0);
        for (int i = 0; i < appsList.size(); i++) {
            // Excludes any package whose lower-cased name contains vlc, plus one exact package
            // name.
            if (appsList.get(i).activityInfo.packageName.toLowerCase().contains(
                    "vlc")
                    || appsList.get(i).activityInfo.packageName.equals
                    ("com.media.musicplayer.videoplayer")) {
                appsList.remove(appsList.get(i));
                // remove() shifts later items left, so i steps back to test the item that moved
                // into this slot; with [A, vlcX, B], removing vlcX at 1 sets i to 0, and the next
                // pass checks B at index 1.
                i--;
            }
        }
        // Sized after filtering, so there is exactly one slot per remaining activity.
        CharSequence result[] = new CharSequence[appsList.size()];
        int y = 0;
        PackageManager packageManager = getActivity().getPackageManager();
        for (ResolveInfo ri : appsList) {
            CharSequence c = ri.loadLabel(packageManager);
            AppItem item = new AppItem(ri.loadLabel(packageManager).toString().trim(), ri.activityInfo.packageName.trim()
                    , ri.activityInfo.name.trim(), ri.loadIcon(packageManager));
            players.add(item);
            result[y++] = c.toString().trim();
        }
        return result;

    }

    SwitchPreference internalPlayerPref;
    ArrayList<AppItem> players = new ArrayList<AppItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
        getActivity().setTitle(getString(R.string.general_settings));
        slideshowPref = (MyListPreference) findPreference(getString
                (R.string.pref_slideshow_duration));
        internalPlayerPref = (SwitchPreference) getPreferenceManager()
                .findPreference(getString
                        (R.string.pref_use_internal_video_player));
        internalPlayerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // newValue is the switch's new Boolean state, and the summary text is chosen from
                // it before the change is accepted.
                if ((Boolean) newValue) {
                    internalPlayerPref.setSummary(getString(R.string.app_name) + getString(R.string
                            .internal_video_playerinuse));
                } else {
                    internalPlayerPref.setSummary(R.string.ext_video_player);
                }
                // notifyDataSetChanged makes the preference list redraw its rows so the new
                // summary appears.
                BaseAdapter listAdapter = ((BaseAdapter) getPreferenceScreen().getRootAdapter());
                listAdapter.notifyDataSetChanged();
                return true;
            }
        });
        videoPlayerPref = (MyListPreference) getPreferenceManager()
                .findPreference(getString
                        (R.string.pref_default_video_player));
        clearPlayerPref = getPreferenceManager().findPreference(getString
                (R.string.pref_clear_default_video_player));
        // Accepts every slideshow value without further action.
        slideshowPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        // This local array shadows the players field, which is why the change listener below names
        // GeneralSettingsFrag.this.players.
        final CharSequence[] players = getPlayerLabels();
        int[] playerIcons = new int[]{0};
        videoPlayerPref.setEntries(players);

        // Entry values are the labels themselves, so newValue in the listener is a label string,
        // not a package name.
        videoPlayerPref.setEntryValues(players);
        videoPlayerPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                videoPlayerPref.setSummary(newValue.toString());
                // Looks up the chosen label among players; the first match wins, so if two apps
                // share a label the first one's package is stored, and if none matches only the
                // summary changes.
                for (int i = 0; i < GeneralSettingsFrag.this.players.size(); i++) {
                    if (GeneralSettingsFrag.this.players.get(i).getLabel().equals(newValue
                            .toString())) {
                        AppUtils.putStringPreference("pref_default_video_player",
                                GeneralSettingsFrag
                                        .this.players.get(i).getLabel().toString(),
                                getActivity());
                        AppUtils.putStringPreference
                                ("pref_default_video_player_package_name", GeneralSettingsFrag
                                        .this.players
                                        .get(i).getPackageName(), getActivity());
                        break;
                    }

                }
                // Returning true lets the list preference persist the new value as well.
                return true;
            }
        });

        clearPlayerPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Both stored values are set to empty strings and the summary is cleared.
                AppUtils.putStringPreference("pref_default_video_player", "", getActivity());
                AppUtils.putStringPreference("pref_default_video_player_package_name", "",
                        getActivity());
                videoPlayerPref.setSummary("");
                Toast.makeText(getActivity(), "cleared default player", Toast.LENGTH_SHORT).show();
                return true;
            }
        });
    }

}
