package com.zenrerel.smartprivacymanager.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FakeActivityTest {

    @Test
    public void decoyShowsThreeEmptyTabsAndOnlyFailsOrOpensTheStore() {
        FakeActivity decoy = AppFixture.start(FakeActivity.class, null);
        TabLayout tabs = decoy.findViewById(R.id.tabs);
        ViewPager pager = decoy.findViewById(R.id.viewpager);
        String[] titles = {"Photos", "Videos", "More"};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText());
            tabs.getTabAt(i).select();
            AppFixture.idle();
            ViewGroup page = (ViewGroup) decoy.pagerAdapter.getItem(i).getView();
            assertEquals(1, page.getChildCount());
            assertEquals("No items", ((TextView) page.getChildAt(0)).getText().toString());
        }
        assertEquals(2, pager.getCurrentItem());

        for (int id : new int[]{R.id.menu_create_folder, R.id.menu_details}) {
            ShadowToast.reset();
            shadowOf(decoy).clickMenuItem(id);
            assertEquals("Request could not be performed,please try again", ShadowToast.getTextOfLatestToast());
        }
        shadowOf(decoy).clickMenuItem(R.id.menu_review);
        Intent store = shadowOf(decoy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + decoy.getPackageName(), store.getDataString());
    }
}
