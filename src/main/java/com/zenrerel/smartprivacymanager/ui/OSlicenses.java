package com.zenrerel.smartprivacymanager.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.adapter.LicenseAdapter;
import com.zenrerel.smartprivacymanager.model.License;
import com.zenrerel.smartsystem.R;

import java.util.ArrayList;

public class OSlicenses extends BaseActivity {

    /**
     * Scratch reference reused for each entry while the list is built; after loading it points at
     * the last entry added.
     */
    License currentLicense;
    /**
     * Shared with the adapter, so anything appended later would appear in the list once the
     * adapter is notified.
     */
    ArrayList<License> licenses = new ArrayList<>();

    /**
     * Must run after setContentView, because findViewById looks in the content view for
     * licensesRV.
     */
    private void initLicenseList() {

        // Fills the licenses field in place; the returned list is the same object, so the return
        // value is not needed here.
        loadLicenses();

        RecyclerView licensesRV = (RecyclerView) findViewById(R.id.licensesRV);
        // Nested scrolling is turned off so an outer scrolling container handles the scroll
        // instead of the RecyclerView.
        licensesRV.setNestedScrollingEnabled(false);
        licensesRV.setHasFixedSize(true);
        licensesRV.setLayoutManager(new LinearLayoutManager(this));

        LicenseAdapter licenseAdapter = new LicenseAdapter(licenses, OSlicenses.this);
        licensesRV.setAdapter(licenseAdapter);
    }

    /**
     * Appends ten entries in a fixed order, which is the display order; calling it a second time
     * would append all ten again and show duplicates.
     */
    private ArrayList<License> loadLicenses() {

        currentLicense = new License(getString(R.string.AVTrans), getString(R.string.AVTransCopytight), getString(R.string.apachelicense));
        licenses.add(currentLicense);

        currentLicense = new License(getString(R.string.CircularProgressBar), getString(R.string.CircularProgressBarCopyright), getString(R.string.CircularProgressBarlicense));
        licenses.add(currentLicense);

        currentLicense = new License(getString(R.string.Counterfab), getString(R.string.CounterfabCopyright), getString(R.string.apachelicense));
        licenses.add(currentLicense);

        currentLicense = new License(getString(R.string.CPW), getString(R.string.CPWCopyright), getString(R.string.CPWLicense));
        licenses.add(currentLicense);

        currentLicense = new License(getString(R.string.glide), getString(R.string.glide_copyright), getString(R.string.glide_license));
        licenses.add(currentLicense);

        currentLicense = new License(getString(R.string.mpchart), getString(R.string.mpchartcopyright), getString(R.string.mpchartlicense));
        licenses.add(currentLicense);

        currentLicense = new License(getString(R.string.PhotoView), getString(R.string.PhotoViewCopyright), getString(R.string.apachelicense));
        licenses.add(currentLicense);

        currentLicense = new License(getString(R.string.RoundedImageView), getString(R.string.RoundedImageViewCopyright), getString(R.string.apachelicense));
        licenses.add(currentLicense);

        currentLicense = new License(getString(R.string.SmoothProgressBar), getString(R.string.SmoothProgressBarCopyright), getString(R.string.apachelicense));
        licenses.add(currentLicense);

        // Unlike the other entries, this one is built from literal strings rather than resources,
        // so it is not localised.
        currentLicense = new License("TourGuide", "Copyright (c) 2016 Alex Morgan", "https://github.com/sample-dev/TourGuide/blob/master/LICENSE");
        licenses.add(currentLicense);

        return licenses;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oslicenses);

        // The title is set only when the activity's theme provides an action bar.
        if(getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.oslicence);
        }

        initLicenseList();

    }

}
