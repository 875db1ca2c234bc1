package com.zenrerel.smartprivacymanager.players;

import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.common.SwipeGestureListener;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Full-screen picture viewer. Needs the "filePath" extra (the picture shown first) and takes
 * "imagesPath" (every picture of the folder, in list order) to swipe through; with
 * "isSlideShowOnly" set to "true" it starts at the first picture and moves on by itself every
 * pref_slideshow_duration seconds.
 */
public class ImageViewer extends BaseActivity implements SwipeGestureListener.SwipeListener {

    // Used while pref_slideshow_duration is unset ("99") or not a whole number of seconds.
    private static final int DEFAULT_SLIDESHOW_SECONDS = 3;

    ImageView imageView;
    ArrayList<String> imagesPath;
    int position;
    boolean slideShow;
    long slideDelay;
    SwipeGestureListener swipeGestureListener;
    Handler slideHandler = new Handler();
    Runnable slideRunnable = new Runnable() {
        @Override
        public void run() {
            // The slideshow goes round again after the last picture until the viewer is closed.
            showImage((position + 1) % imagesPath.size());
            slideHandler.postDelayed(this, slideDelay);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        imageView = (ImageView) findViewById(R.id.fullImageView);

        String filePath = getIntent().getExtras().getString("filePath");
        imagesPath = getIntent().getStringArrayListExtra("imagesPath");
        if (imagesPath == null || imagesPath.isEmpty()) {
            imagesPath = new ArrayList<>();
            imagesPath.add(filePath);
        }
        slideShow = "true".equals(getIntent().getStringExtra("isSlideShowOnly"));

        position = slideShow ? 0 : Math.max(0, imagesPath.indexOf(filePath));
        swipeGestureListener = new SwipeGestureListener(this, this);
        showImage(position);

        if (slideShow) {
            slideDelay = getSlideshowSeconds() * 1000L;
            slideHandler.postDelayed(slideRunnable, slideDelay);
        }
    }

    /**
     * The preference holds whole seconds as a string; "99" is what AppUtils returns when it was
     * never set.
     */
    private int getSlideshowSeconds() {
        String value = AppUtils.getStringPreference(getString(R.string.pref_slideshow_duration), this);
        if (value.equals("99")) {
            return DEFAULT_SLIDESHOW_SECONDS;
        }
        try {
            int seconds = Integer.parseInt(value.trim());
            return seconds > 0 ? seconds : DEFAULT_SLIDESHOW_SECONDS;
        } catch (NumberFormatException e) {
            return DEFAULT_SLIDESHOW_SECONDS;
        }
    }

    private void showImage(int index) {
        position = index;
        File file = new File(imagesPath.get(position));
        setTitle((position + 1) + "/" + imagesPath.size() + "  " + file.getName());
        Glide.with(this).load(file).into(imageView);
    }

    /**
     * 4 (right to left) shows the next picture and 3 (left to right) the previous one; the
     * first and last pictures stay put. A swipe ends a running slideshow.
     */
    @Override
    public void onSwipe(int direction) {
        if (direction != 3 && direction != 4) {
            return;
        }
        if (slideShow) {
            slideShow = false;
            slideHandler.removeCallbacks(slideRunnable);
        }
        if (direction == 4 && position < imagesPath.size() - 1) {
            showImage(position + 1);
        } else if (direction == 3 && position > 0) {
            showImage(position - 1);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        swipeGestureListener.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        slideHandler.removeCallbacks(slideRunnable);
        super.onDestroy();
    }
}
