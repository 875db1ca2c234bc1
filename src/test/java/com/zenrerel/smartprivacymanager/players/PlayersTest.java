package com.zenrerel.smartprivacymanager.players;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.zenrerel.smartprivacymanager.AppFixture;
import com.zenrerel.smartprivacymanager.common.AppUtils;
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
import java.nio.file.Files;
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
        RecyclerView list = activity.findViewById(R.id.vault);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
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
        showFiles activity = ShowFilesTest.open(showFiles.class, 1, folder);
        tap(activity, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        ImageViewer viewer = AppFixture.start(ImageViewer.class, intent);
        assertEquals("2/3  p2", viewer.getTitle().toString());
        swipe(viewer, 400, 100);
        assertEquals("3/3  p3", viewer.getTitle().toString());
        swipe(viewer, 400, 100);
        assertEquals("3/3  p3", viewer.getTitle().toString());
        swipe(viewer, 100, 400);
        swipe(viewer, 100, 400);
        assertEquals("1/3  p1", viewer.getTitle().toString());
    }

    @Test
    public void theSlideshowStartsAtTheFirstAndMovesOnEveryDuration() {
        AppUtils.putStringPreference("pref_slideshow_duration", "5", RuntimeEnvironment.getApplication());
        showFiles activity = ShowFilesTest.open(showFiles.class, 1, folder);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_startSlideshow));
        ImageViewer viewer = AppFixture.start(ImageViewer.class, shadowOf(activity).getNextStartedActivity());
        assertEquals("1/3  p1", viewer.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals("1/3  p1", viewer.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("2/3  p2", viewer.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("3/3  p3", viewer.getTitle().toString());
    }

    File video() throws IOException {
        File clips = new File(AppFixture.videos(), "Clips");
        clips.mkdirs();
        return Files.write(new File(clips, "v1").toPath(), new byte[]{1, 2, 3}).toFile();
    }

    @Test
    public void theInternalPlayerPlaysTheVideo() throws IOException {
        File clip = video();
        showFiles activity = ShowFilesTest.open(showFiles.class, 2, clip.getParentFile());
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
        File clip = video();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.moviebox";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.className = "com.example.moviebox.App";
        info.applicationInfo.nonLocalizedLabel = "Movie Box";
        ComponentName component = new ComponentName(info.packageName, "com.example.moviebox.Play");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("video/*");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(component);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(component, filter);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("pref_use_internal_video_player", false).commit();
        showFiles activity = ShowFilesTest.open(showFiles.class, 2, clip.getParentFile());

        tap(activity, 0);
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        ListView players = chooser.findViewById(R.id.vpLisrV);
        assertEquals(1, players.getAdapter().getCount());
        assertEquals("Movie Box", ((TextView) players.getAdapter().getView(0, null, players).findViewById(R.id.playername)).getText());
        ((CheckBox) chooser.findViewById(R.id.defaultCheckboxForVP)).setChecked(true);
        players.performItemClick(null, 0, 0);
        assertEquals("com.example.moviebox", AppUtils.getStringPreference("pref_default_video_player_package_name", activity));
        assertEquals(info.packageName, shadowOf(activity).getNextStartedActivity().getPackage());

        ShadowDialog.reset();
        tap(activity, 0);
        assertNull(ShadowDialog.getLatestDialog());
        Intent direct = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse(clip.getPath()), direct.getData());
        assertEquals(info.packageName, direct.getPackage());

        AppUtils.putStringPreference("pref_default_video_player_package_name", "com.example.gone", activity);
        tap(activity, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Please try some other player or switch to internal player from the media settings.", ShadowToast.getTextOfLatestToast());
    }
}
