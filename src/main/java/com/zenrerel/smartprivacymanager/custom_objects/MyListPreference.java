/*
 * A ListPreference whose summary is a format string filled in with the label of the selected
 * entry, and which redraws that summary every time a value is set.
 */
package com.zenrerel.smartprivacymanager.custom_objects;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class MyListPreference extends ListPreference {
    public MyListPreference(Context context) {
        this(context, null);

    }


    public MyListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public CharSequence getSummary() {
        CharSequence entry = getEntry();
        CharSequence summary = super.getSummary();
        if (summary != null && entry != null) {
            // With the summary "Using %s" and the entry "PIN", this returns "Using PIN"; with no
            // entry selected or no summary it returns null.
            return String.format(summary.toString(), entry);
        } else {
            return null;
        }
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // notifyChanged makes the preference redraw at once, so the formatted summary shows the
        // new entry without waiting for another refresh.
        notifyChanged();
    }
}
