/*
 * Loads the appearance preferences from the pref_appearance XML resource and sets the screen
 * title; it has no state or listeners.
 */
package com.zenrerel.smartprivacymanager.pref;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.zenrerel.smartsystem.R;

public class AppearanceSettingsFrag extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref_appearance);
		getActivity().setTitle("Appearance Settings");
	}
}
