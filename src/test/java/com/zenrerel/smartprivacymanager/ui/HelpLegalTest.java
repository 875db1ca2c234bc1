package com.zenrerel.smartprivacymanager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpLegalTest {
    @Test
    public void explore() {
        Help help = AppFixture.start(Help.class, new Intent());
        System.out.println("HELP " + help.getSupportActionBar().getTitle());
        help.findViewById(R.id.demo).performClick();
        Intent demo = shadowOf(help).getNextStartedActivity();
        System.out.println("DEMO " + demo);
        DemoTutorial d = AppFixture.start(DemoTutorial.class, demo);
        ViewPager vp = d.findViewById(R.id.view_pager);
        System.out.println("PAGES " + vp.getAdapter().getCount());
        for (int k = 0; k < 3; k++) { d.findViewById(R.id.btn_next).performClick(); AppFixture.idle(); }
        System.out.println("PAGE " + vp.getCurrentItem() + " " + ((TextView) d.findViewById(R.id.btn_next)).getText() + " skipVis=" + d.findViewById(R.id.btn_skip).getVisibility());
        d.findViewById(R.id.btn_next).performClick();
        System.out.println("FIN " + d.isFinishing());
        help.findViewById(R.id.faq).performClick();
        Intent faq = shadowOf(help).getNextStartedActivity();
        FAQ f = AppFixture.start(FAQ.class, faq);
        System.out.println("FAQ " + f.getSupportActionBar().getTitle() + " " + ((android.widget.ImageView) f.findViewById(R.id.faqq)).getDrawable());

        PrefLegal legal = AppFixture.start(PrefLegal.class, new Intent());
        System.out.println("LEGAL " + legal.getSupportActionBar().getTitle());
    }
}
