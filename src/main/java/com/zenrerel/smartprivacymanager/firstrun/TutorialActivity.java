/*
 * Shows a four-slide onboarding pager, then records install details and default settings and hands
 * off to the system status screen. The page listener keeps the dot indicator and the button labels
 * in step with the current slide. Both Skip and the last Next press run saveDeviceInfo and then
 * finishTutorial. finishTutorial increments the launch count in the default shared preferences and
 * clears the first-launch flag in FirstRunPrefs. That count is the value PermissionsActivity reads
 * to choose between this tutorial and the status screen.
 */
package com.zenrerel.smartprivacymanager.firstrun;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.ui.SystemStatusAct;
import com.zenrerel.smartsystem.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TutorialActivity extends BaseActivity {


    private ViewPager viewPager;
    private SlidePagerAdapter pagerAdapter;

    private LinearLayout dotsLayout;
    private TextView[] dots;
    private int[] slideLayouts;
    private Button skipButton, nextButton;


    private FirstRunPrefs launchPrefs;


    // viewpager change listener
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        // On the last index (3 with four slides), Next shows the got-it label and Skip is set GONE
        // so the button row reflows; any other page restores both.
        @Override
        public void onPageSelected(int position) {
            updateDots(position);
            if (position == slideLayouts.length - 1) {
                nextButton.setText(getString(R.string.gotit));
                skipButton.setVisibility(View.GONE);
            } else {
                nextButton.setText(getString(R.string.next));
                skipButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
        @Override
        public void onPageScrollStateChanged(int state) { }
    };


    /**
     * Rebuilds every dot on each call rather than recolouring them in place. Both colour arrays
     * are indexed by the page number, so each needs at least as many entries as there are slides.
     * The whole row takes that page's inactive colour, and the current dot takes its active
     * colour.
     */
    private void updateDots(int currentPage) {
        dots = new TextView[slideLayouts.length];
        int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
        int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);
        dotsLayout.removeAllViews();
        for (int i = 0; i < dots.length; i++) {
            dots[i] = new TextView(this);
            dots[i].setText(Html.fromHtml("&#8226;"));
            dots[i].setTextSize(35);
            dots[i].setTextColor(colorsInactive[currentPage]);
            dotsLayout.addView(dots[i]);
        }
        // Guards an empty slide list, where dots[currentPage] would not exist.
        if (dots.length > 0)
            dots[currentPage].setTextColor(colorsActive[currentPage]);
    }

    /**
     * Gives an index relative to the shown page; Next uses +1, which equals the slide count once
     * the last slide is showing.
     */
    private int offsetFromCurrent(int offset) {
        return viewPager.getCurrentItem() + offset;
    }



    /**
     * Writes the first-run data: an app token, the version string, the install date and time, and
     * default settings. It runs only when leaving through Skip or the final Next.
     */
    private void saveDeviceInfo(){
        saveAppToken();
        savePreference(getString(R.string.pref_app_version),getString(R.string.app_version));
        saveInstallDateTime();
        saveDefaultSettings();
    }


    private void saveAppToken(){
        savePreference(getString(R.string.apptoken),getString(R.string.apptoken_value));
    }



    /**
     * Date and time are stored under separate keys by two formatters using the default locale; the
     * date pattern ends in a space, so the stored date string does too.
     */
    private void saveInstallDateTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy ", Locale.getDefault());
        String currentDateTimeString = sdf.format(new Date());
        savePreference(getString(R.string.appinstalleddate),currentDateTimeString);

        sdf = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
         currentDateTimeString = sdf.format(new Date());
        savePreference(getString(R.string.appinstalledtime),currentDateTimeString);
    }





    int launchCount;
    /**
     * Adds one to the stored count, so a first run moves it from 0 to 1 and PermissionsActivity
     * will route to the status screen afterwards.
     */
    private void incrementLaunchCount(){
        launchCount=getAppCount();
        launchCount=launchCount+1;
        saveAppCount(launchCount);
    }
    /**
     * The count and the flag are saved before finish and startActivity; the flag write uses
     * commit, so it is on disk before the next screen starts.
     */
    private void finishTutorial() {
        incrementLaunchCount();
        launchPrefs.setFirstTimeLaunch(false);
        finish();
        startActivity(new Intent(TutorialActivity.this, SystemStatusAct.class));
        overridePendingTransition(R.anim.right_in, R.anim.left_out);
    }

    /**
     * Only on Lollipop and above, the window draws the status bar background itself and makes it
     * transparent.
     */
    private void setTransparentStatusBar() {
        // Transparent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }


    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so
     * reads in this process see the value immediately.
     */
    void savePreference(String key, String value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key,value);
        editor.apply();
    }

    void saveAppCount(int value){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(getString(R.string.appcount),value);
        editor.apply();
    }

    /**
     * Writes four default string preferences through AppUtils: sort type, a default fake password,
     * view mode and lock-screen duration. All values are stored as strings, even those that look
     * numeric.
     */
    void saveDefaultSettings(){
        AppUtils.putStringPreference("pref_sort_type","1",this);
        AppUtils.putStringPreference("pref_default_fake_password","360776",this);
        AppUtils.putStringPreference("pref_view_mode","2",this);
        AppUtils.putStringPreference("pref_default_lock_screen_duration","1",this);
    }

    /**
     * Uses the same key and default as PermissionsActivity.getAppCount, so both read one shared
     * counter.
     */
    int getAppCount(){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        return prefs.getInt(getString(R.string.appcount),0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must be called before setContentView, which is why the window setup
        // comes before the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // On Lollipop and above, content lays out behind the system bars, which pairs with
        // setTransparentStatusBar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(flags);

        }

        setContentView(R.layout.activity_tutorial);


        launchPrefs = new FirstRunPrefs(this);
        // A returning user is sent on before any slide is set up; finishTutorial increments the
        // count, but saveDeviceInfo is not run on this path.
        if (!launchPrefs.isFirstTimeLaunch()) {
            finishTutorial();
            finish();
        }

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
        skipButton =  (Button) findViewById(R.id.btn_skip);
        nextButton =  (Button) findViewById(R.id.btn_next);

        // Sets the slide order. The adapter's switch and the colour arrays are indexed by these
        // positions, so adding a slide means extending both.
        slideLayouts = new int[]{
                R.layout.welcome_slide1,
                R.layout.welcome_slide2,
                R.layout.welcome_slide3,
                R.layout.welcome_slide4};

        // Draws the dots for page 0 up front, because the page listener fires only on later page
        // changes.
        updateDots(0);
        setTransparentStatusBar();

        pagerAdapter = new SlidePagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDeviceInfo();
                finishTutorial();
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For example, on slide 2 next is 3 and the pager advances; on slide 3 next is 4,
                // which is not below 4, so the tutorial ends.
                int next = offsetFromCurrent(1);
                if (next < slideLayouts.length)
                    viewPager.setCurrentItem(next);
                else {
                    saveDeviceInfo();
                    finishTutorial();
                }
            }
        });
    }
    /**
     * Builds each slide view on demand from slideLayouts and returns the view itself as the page
     * key, which isViewFromObject checks by identity and destroyItem removes.
     */
    public class SlidePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // attachToRoot is false because the view is added to the container explicitly below.
            View view = inflater.inflate(slideLayouts[position], container, false);

            // Each slide has its own image id and drawable; Glide loads the drawable resource and
            // SRC_IN tints its opaque pixels white. A position with no case gets no image.
            switch(position) {
                case 0: {
                    ImageView ima = (ImageView) view.findViewById(R.id.ima1);
                    Glide.with(TutorialActivity.this).load(Integer.valueOf(R.drawable.hide)).into(ima);
                    ima.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.white), PorterDuff.Mode.SRC_IN);

                }
                break;
                case 1: {
                    ImageView ima = (ImageView) view.findViewById(R.id.ima2);
                    Glide.with(TutorialActivity.this).load(Integer.valueOf(R.drawable.disguised)).into(ima);
                    ima.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.white), PorterDuff.Mode.SRC_IN);

                }
                break;

                case 2: {
                    ImageView ima = (ImageView) view.findViewById(R.id.ima3);
                    Glide.with(TutorialActivity.this).load(Integer.valueOf(R.drawable.organize)).into(ima);
                    ima.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.white), PorterDuff.Mode.SRC_IN);

                }
                break;
                case 3: {
                    ImageView ima = (ImageView) view.findViewById(R.id.ima4);
                    Glide.with(TutorialActivity.this).load(Integer.valueOf(R.drawable.lifesaviour)).into(ima);
                    ima.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.white), PorterDuff.Mode.SRC_IN);


                }
                break;
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return slideLayouts.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    }
}
