package com.zenrerel.smartprivacymanager.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.pref.OtherSettingsFrag;
import com.zenrerel.smartprivacymanager.pref.SettingsActivity;
import com.zenrerel.smartsystem.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpLegalTest {

    private static void tapRow(PreferenceFragment page, int row) {
        ListView list = page.getView().findViewById(android.R.id.list);
        list.performItemClick(null, row, row);
        AppFixture.idle();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutReachesTheLegalPage() {
        Intent about = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)
                .putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, OtherSettingsFrag.class.getName())
                .putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
        SettingsActivity settings = AppFixture.start(SettingsActivity.class, about);
        assertEquals("About", settings.getTitle());
        PreferenceFragment page = (PreferenceFragment) settings.getFragmentManager().getFragments().get(0);
        assertEquals("Legal", ((Preference) page.getPreferenceScreen().getRootAdapter().getItem(1)).getTitle());
        tapRow(page, 1);
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(PrefLegal.class.getName(), next.getComponent().getClassName());
        PrefLegal legalPage = AppFixture.start(PrefLegal.class, next);
        assertEquals("Legal", legalPage.getSupportActionBar().getTitle());
    }

    @Test
    public void helpOpensTheDemoAndTheFaq() throws InterruptedException {
        Help help = AppFixture.start(Help.class, new Intent());
        help.findViewById(R.id.demo).performClick();
        Intent demoIntent = shadowOf(help).getNextStartedActivity();
        DemoTutorial demo = AppFixture.start(DemoTutorial.class, demoIntent);
        ViewPager pager = demo.findViewById(R.id.view_pager);
        TextView next = demo.findViewById(R.id.btn_next);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            assertEquals("Next", next.getText().toString());
            next.performClick();
            AppFixture.idle();
            assertEquals(page, pager.getCurrentItem());
        }
        assertEquals("Got it", next.getText().toString());
        assertEquals(View.GONE, demo.findViewById(R.id.btn_skip).getVisibility());
        next.performClick();
        assertTrue(demo.isFinishing());
        DemoTutorial skipped = AppFixture.start(DemoTutorial.class, demoIntent);
        skipped.findViewById(R.id.btn_skip).performClick();
        assertTrue(skipped.isFinishing());

        help.findViewById(R.id.faq).performClick();
        FAQ faq = AppFixture.start(FAQ.class, shadowOf(help).getNextStartedActivity());
        assertEquals("FAQ", faq.getSupportActionBar().getTitle());
        ImageView page = faq.findViewById(R.id.faqq);
        for (int wait = 0; wait < 250 && page.getDrawable() == null; wait++) {
            Thread.sleep(20); // Glide decodes on its own thread
            AppFixture.idle();
        }
        assertNotNull(page.getDrawable());
    }

    @Test
    public void legalShowsTenLicencesAndTheEula() {
        PrefLegal legal = AppFixture.start(PrefLegal.class, new Intent());
        PreferenceFragment page = (PreferenceFragment) legal.getFragmentManager().findFragmentById(android.R.id.content);
        tapRow(page, 1);
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("System Analyser v1.0 EULA", shadowOf(eula).getTitle());
        assertEquals(legal.getString(R.string.EULA), shadowOf(eula).getMessage());

        tapRow(page, 0);
        OSlicenses licences = AppFixture.start(OSlicenses.class, shadowOf(legal).getNextStartedActivity());
        RecyclerView list = licences.findViewById(R.id.licensesRV);
        assertEquals(10, list.getAdapter().getItemCount());
        View first = list.getChildAt(0);
        assertEquals("Android View Animations", text(first, R.id.licenseName));
        assertEquals("Copyright 2014 daimajia", text(first, R.id.licenseCopyright));
        TextView address = first.findViewById(R.id.licenseUrl);
        assertEquals("http://www.apache.org/licenses/LICENSE-2.0", address.getText().toString());
        assertTrue((address.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        address.performClick();
        Intent open = shadowOf(licences).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.apache.org/licenses/LICENSE-2.0", open.getDataString());
    }
}
