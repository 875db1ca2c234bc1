/*
 * Shows a single FAQ image, loaded with Glide, under an action bar whose up arrow closes the
 * screen.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartsystem.R;

public class FAQ extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        // The title and up arrow are set only when the theme provides an action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("FAQ");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

	     ImageView help = (ImageView) this.findViewById(R.id.faqq);
	    Glide.with(this).load(R.drawable.faq).into(help);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up closes the screen before the superclass handler runs.
        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
