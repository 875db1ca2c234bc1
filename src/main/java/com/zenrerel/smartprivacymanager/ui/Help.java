/*
 * Help screen whose buttons open DemoTutorial and FAQ, with a banner ad that appears only after it
 * loads. The ad view follows the activity lifecycle: paused in onPause, resumed in onResume and
 * destroyed in onDestroy.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartsystem.R;

public class Help extends BaseActivity {

	Button faqButton,demoButton;
    TextView hiddenFilesLocation;
	AdView adView;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        getSupportActionBar().setTitle(R.string.help);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    // Visibility changes only through the listener below: shown when the ad loads, hidden when
	    // loading fails.
	    adView.loadAd(adRequest);

	    adView.setAdListener(new AdListener() {

		    @Override
		    public void onAdLoaded() {

			    adView.setVisibility(View.VISIBLE);
			    super.onAdLoaded();
		    }

		    @Override
		    public void onAdFailedToLoad(int i) {

			    super.onAdFailedToLoad(i);
			    adView.setVisibility(View.GONE);
		    }
	    });

		demoButton = (Button) findViewById(R.id.demo);
		faqButton = (Button) findViewById(R.id.faq);

	    demoButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {

			    startActivity(new Intent(getApplicationContext(),DemoTutorial.class));
		    }
	    });

	    faqButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {

			    startActivity(new Intent(getApplicationContext(), FAQ.class));
		    }
	    });

       hiddenFilesLocation = (TextView) findViewById(R.id.hiddenFilesLocation);


    }


	@Override
	protected void onDestroy() {

		super.onDestroy();
		// The ad view is destroyed after the superclass teardown, and only if it was found in the
		// layout.
		if (adView != null) {
			adView.destroy();
		}

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Up closes this screen before the superclass handler runs.
		if(item.getItemId() == android.R.id.home){
			finish();
		}

		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onPause() {

	// The ad is paused before the superclass pause, and onResume resumes it before the superclass
	// resume.
	if (adView != null) {
		adView.pause();
	}

		super.onPause();
	}

	@Override
	protected void onResume() {

		if (adView != null) {
			adView.resume();
		}

		super.onResume();
	}
}
