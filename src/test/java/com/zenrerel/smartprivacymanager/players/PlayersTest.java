package com.zenrerel.smartprivacymanager.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.model.AppItem;
import com.zenrerel.smartprivacymanager.pref.SettingsTest;
import com.zenrerel.smartprivacymanager.ui.ShowFilesTest;
import com.zenrerel.smartprivacymanager.ui.showFiles;
import com.zenrerel.smartsystem.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlayersTest {

    File folder;

    @Before
    public void setUp() throws IOException {
        AppFixture.installed();
        folder = ShowFilesTest.pictures("Trip", "p1", "p2", "p3");
    }

    static void tap(showFiles activity, int position) {
        ShowFilesTest.row(activity, position).performClick();
        AppFixture.idle();
    }

    static void swipe(ImageViewer viewer, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        viewer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 300, 0));
    }

    @Test
    public void aTapOpensThePictureAndSwipesGoToTheNextOrPrevious() {
        showFiles activity = ShowFilesTest.open(1, folder);
        tap(activity, 1);
        ImageViewer viewer = AppFixture.start(ImageViewer.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("2/3  p2", viewer.getTitle().toString());
        swipe(viewer, 400, 100);
        assertEquals("3/3  p3", viewer.getTitle().toString());
        swipe(viewer, 400, 100);
        assertEquals("3/3  p3", viewer.getTitle().toString());
        swipe(viewer, 100, 400);
        assertEquals("2/3  p2", viewer.getTitle().toString());
        swipe(viewer, 50, 500);
        assertEquals("1/3  p1", viewer.getTitle().toString());
    }

    @Test
    public void theSlideshowStartsAtTheFirstAndMovesOnEveryDuration() {
        AppUtils.putStringPreference("pref_slideshow_duration", "5", RuntimeEnvironment.getApplication());
        showFiles activity = ShowFilesTest.open(1, folder);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_startSlideshow));
        ImageViewer viewer = AppFixture.start(ImageViewer.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("1/3  p1", viewer.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("1/3  p1", viewer.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2/3  p2", viewer.getTitle().toString());
    }

    @Test
    public void theInternalPlayerPlaysTheVideo() throws IOException {
        File clip = ShowFilesTest.video();
        showFiles activity = ShowFilesTest.open(2, clip.getParentFile());
        tap(activity, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(clip.getPath(), intent.getStringExtra("fileUri"));
        VideoPlayer player = AppFixture.start(VideoPlayer.class, intent);
        VideoView view = player.findViewById(R.id.videoView);
        assertEquals(Uri.fromFile(clip).toString(), shadowOf(view).getVideoURIString());
        assertEquals(org.robolectric.shadows.ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
    }

    @Test
    public void anOutsidePlayerIsChosenRememberedAndStartedDirectly() throws Exception {
        File clip = ShowFilesTest.video();
        SettingsTest.installPlayer("org.videolan.vlc", "VLC");
        SettingsTest.installPlayer("org.example.player", "Example Player");
        SettingsTest.installPlayer("com.example.moviebox", "Movie Box");
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_use_internal_video_player", false).commit();
        showFiles activity = ShowFilesTest.open(2, clip.getParentFile());

        tap(activity, 0);
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        ListView players = chooser.findViewById(R.id.vpLisrV);
        assertEquals(2, players.getAdapter().getCount());
        int pick = "Movie Box".equals(((AppItem) players.getAdapter().getItem(0)).label) ? 0 : 1;
        assertEquals("Movie Box", ((TextView) players.getAdapter().getView(pick, null, players).findViewById(R.id.playername)).getText());
        ((CheckBox) chooser.findViewById(R.id.defaultCheckboxForVP)).setChecked(true);
        players.performItemClick(null, pick, pick);
        assertEquals("Movie Box com.example.moviebox", AppUtils.getStringPreference("pref_default_video_player", activity)
                + " " + AppUtils.getStringPreference("pref_default_video_player_package_name", activity));
        assertEquals("com.example.moviebox", shadowOf(activity).getNextStartedActivity().getPackage());

        ShadowDialog.reset();
        tap(activity, 0);
        assertNull(ShadowDialog.getLatestDialog());
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(3, activity.getContentResolver().openInputStream(direct.getData()).available());
        assertEquals("com.example.moviebox.PlayerActivity", activity.getPackageManager().resolveActivity(direct, 0).activityInfo.name);

        AppUtils.putStringPreference("pref_default_video_player_package_name", "com.example.gone", activity);
        tap(activity, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please try some other player or switch to internal player from the media settings.", ShadowToast.getTextOfLatestToast());
    }
}
