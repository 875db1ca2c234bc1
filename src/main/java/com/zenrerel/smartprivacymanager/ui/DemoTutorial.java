/*
 * Shows a four-page welcome tutorial in a full-screen ViewPager with a row of dots marking the
 * current page. SlidePagerAdapter inflates each slide layout and loads its tinted image.
 * pageListener redraws the dots and relabels the buttons whenever a page is selected. Next
 * advances one page and closes the screen past the last page, while Skip closes it at once.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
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
import com.zenrerel.smartsystem.R;

public class DemoTutorial extends BaseActivity {

	private ViewPager viewPager;
	private SlidePagerAdapter adapter;
	private LinearLayout dotsLayout;
	private TextView[] dots;
	/**
	 * Slide layout ids in page order; its length sets the page count, the number of dots and the
	 * last-page check.
	 */
	private int[] slideLayouts;
	private Button skipButton,nextButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Full-screen window with layout under the status bar; the status bar is made transparent
		// in setTransparentStatusBar on Lollipop and later.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// On Lollipop and later the content also lays out behind the status bar, keeping a stable
		// layout.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		}

		setContentView(R.layout.activity_tutorial);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		dotsLayout = (LinearLayout) findViewById(R.id.layoutDots);
		skipButton = (Button) findViewById(R.id.btn_skip);
		nextButton = (Button) findViewById(R.id.btn_next);

		// layouts of all welcome sliders
		slideLayouts = new int[] {
				R.layout.welcome_slide1,
				R.layout.welcome_slide2,
				R.layout.welcome_slide3,
				R.layout.welcome_slide4 };

		// adding bottom dots
		updateDots(0);
		setTransparentStatusBar();
		adapter = new SlidePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.addOnPageChangeListener(pageListener);

		skipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeTutorial();
			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// From the last page, index 3, this gives 4, which is not below the length 4, so
				// the tutorial closes instead of paging.
				int newPosition = getRelativePosition(1);

				// checking for last page
				// if last page the tutorial is closed
				if ( newPosition < slideLayouts.length)
					viewPager.setCurrentItem( newPosition );
				else
					closeTutorial();
			}
		});
	}


	/**
	 * Rebuilds all dots on each call: every dot takes the inactive colour for the current
	 * position, then the current dot takes the active colour. Both colour arrays are indexed by
	 * page, so each needs at least as many entries as slideLayouts.
	 */
	private void updateDots(int position)
	{
		dots = new TextView[slideLayouts.length];

		int []colorsActive = getResources().getIntArray(R.array.array_dot_active);
		int []colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

		dotsLayout.removeAllViews();
		for (int i = 0; i < dots.length; i++) {
			dots[i] = new TextView(this);
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(35);
			dots[i].setTextColor(colorsInactive[position]);

			dotsLayout.addView(dots[i]);
		}

		// Guards the indexing below against an empty slide list.
		if (dots.length > 0)
			dots[position].setTextColor(colorsActive[position]);

	}

	/**
	 * Offsets from the current page: on page 2 an offset of 1 gives 3.
	 */
	private int getRelativePosition(int position) {
		return viewPager.getCurrentItem() + position;
	}

	/**
	 * Closing just finishes the activity, returning to whichever screen started it.
	 */
	private void closeTutorial() {

		finish();

	}

	private void setTransparentStatusBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
	}

	//	page change listener
	ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset,
					  int positionOffsetPixels) {

		}

		// Runs for swipes and for setCurrentItem alike. On the last index it shows the got-it text
		// and hides Skip, and any other page restores both.
		@Override
		public void onPageSelected(int position) {
			updateDots(position);


			// changing the next button text 'NEXT' / 'GOT IT'
			if (position == slideLayouts.length - 1) {
				// last page. make button text to GOT IT
				nextButton.setText(getString(R.string.gotit));
				skipButton.setVisibility(View.GONE);
			} else {
				// still pages are left
				nextButton.setText(getString(R.string.next));
				skipButton.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};

	/**
	 * Builds slides on demand from slideLayouts; the object returned for each page is its view
	 * itself, which isViewFromObject relies on.
	 */
	public class SlidePagerAdapter extends PagerAdapter {

		private LayoutInflater inflater;

		public SlidePagerAdapter() {
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(slideLayouts[position], container, false);

			ImageView image;
			// Set image to ImageView
			switch (position) {
				// Each page index picks its own image view id and drawable, which Glide loads and
				// SRC_IN tints white; an index above 3 gets a slide with no image set.
				case 0:
					image = (ImageView) view.findViewById(R.id.ima1);
					Glide.with(DemoTutorial.this).load(R.drawable.hide).into(image);
					image.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.white), PorterDuff.Mode.SRC_IN);
					break;
				case 1:
					image = (ImageView) view.findViewById(R.id.ima2);
					Glide.with(DemoTutorial.this).load(R.drawable.disguised).into(image);
					image.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.white), PorterDuff.Mode.SRC_IN);
					break;
				case 2:
					image = (ImageView) view.findViewById(R.id.ima3);
					Glide.with(DemoTutorial.this).load(R.drawable.organize).into(image);
					image.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.white), PorterDuff.Mode.SRC_IN);
					break;
				case 3 :
					image = (ImageView) view.findViewById(R.id.ima4);
					Glide.with(DemoTutorial.this).load(R.drawable.lifesaviour).into(image);
					image.setColorFilter(ContextCompat.getColor(getApplicationContext(),R.color.white), PorterDuff.Mode.SRC_IN);
					break;
			}


			// The pager expects instantiateItem to add the view to the container itself.
			container.addView(view);

			return view;
		}

		@Override
		public int getCount() {
			return slideLayouts.length;
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}


		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this page.
			View view = (View) object;
			container.removeView(view);
		}

	}
}
