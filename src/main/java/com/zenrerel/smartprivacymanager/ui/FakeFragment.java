/*
 * Supplies a fragment whose only work is inflating the fragment_fake layout, with no state,
 * arguments or behaviour beyond the default lifecycle calls.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenrerel.smartsystem.R;

public class FakeFragment extends Fragment {

    public FakeFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The last argument is false so the inflated view is not added to container here; the
        // fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_fake, container, false);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    @Override
    public void onResume() {

        super.onResume();

    }
}
