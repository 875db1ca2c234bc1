package com.zenrerel.smartprivacymanager.ui;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import com.b.a.g_2;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartsystem.R;

public class FAQ extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        // The action bar is checked because this layout may have none.
        if (getSupportActionBar() != null) {
            getSupportActionBar().a("FAQ");
            getSupportActionBar().b(true);
        }

	     ImageView help = (ImageView) this.findViewById(R.id.faqq);
	    // Static FAQ content is a single drawable.
	    g_2.a(this).a(R.drawable.faq).a(help);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == android.R.id.home){
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
