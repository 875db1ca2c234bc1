/*
 * Shows three tabs titled Photos, Videos and More, each a FakeFragment, under a toolbar that
 * carries the main menu. The create-folder and details menu items only show a failure toast, while
 * the review item opens this app's store listing. SectionsPagerAdapter keeps the fragments and
 * their titles in matching order, and TabLayout reads the tab titles from it.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartsystem.R;

import java.util.ArrayList;
import java.util.List;

public class FakeActivity extends BaseActivity {
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    SectionsPagerAdapter pagerAdapter;
    int requestCount = 0;
    int errorCount = 0;
    long timestamp = 0;


    /**
     * Fragments are added before setAdapter, so the pager sees all three pages from the start; the
     * offscreen limit keeps one page on each side of the current one alive.
     */
    private void setupViewPager(ViewPager viewPager) {
        pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        pagerAdapter.addFragment(new FakeFragment(), "Photos");
        pagerAdapter.addFragment(new FakeFragment(), "Videos");
        pagerAdapter.addFragment(new FakeFragment(), "More");
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Opens the listing through the market scheme; when no activity handles that intent, it falls
     * back to the same listing on the web.
     */
    private void openStorePage() {

	    final String appPackageName = getPackageName();
	    try {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
	    } catch (ActivityNotFoundException anfe) {
		    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
	    }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fake);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the main menu, whose item ids the handler below checks.
        getMenuInflater().inflate(R.menu.main_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Create-folder shows the toast and then still passes the item to the superclass, whereas
        // details returns true after its toast.
        if (item.getItemId() == R.id.menu_create_folder) {
            Toast.makeText(this, "Request could not be performed,please try again", Toast.LENGTH_SHORT).show();
        } else if (item.getItemId() == R.id.menu_review) {
            openStorePage();
            return true;
        } else if (item.getItemId() == R.id.menu_details) {
            Toast.makeText(this, "Request could not be performed,please try again", Toast.LENGTH_SHORT).show();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps fragments and titles as parallel lists; addFragment appends to both so getPageTitle(i)
     * matches getItem(i).
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }
}
