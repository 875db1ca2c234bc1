/*
 * Runs the vault screen. It shows a two-page pager of photo and video fragments under tabs, a
 * navigation drawer, a banner ad and an interstitial ad, and a floating action menu whose three
 * buttons open a new-folder dialog, a folder-details dialog, or the store listing. onCreate builds
 * the views and then wires the listeners, and the order matters: the pager gets its adapter before
 * the tab layout binds to it, and setupTabs needs the tabs that binding creates. The menuOpen flag
 * is shared by the menu button, back press, page scrolling and the obstructor overlay, and each
 * path that closes the menu clears the flag together with hideFabMenu. A launch count read from
 * the default shared preferences decides when the interstitial, the recovery guide and the
 * what's-new dialog appear.
 */
package com.zenrerel.smartprivacymanager.ui;

import android.animation.ObjectAnimator;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zenrerel.smartprivacymanager.BaseActivity;
import com.zenrerel.smartprivacymanager.callback.ActionCallback;
import com.zenrerel.smartprivacymanager.common.AppUtils;
import com.zenrerel.smartprivacymanager.fragment.ImagesFragment;
import com.zenrerel.smartprivacymanager.fragment.VideosFragment;
import com.zenrerel.smartprivacymanager.pref.MyAdmin;
import com.zenrerel.smartprivacymanager.pref.OtherSettingsFrag;
import com.zenrerel.smartprivacymanager.pref.SettingsActivity;
import com.zenrerel.smartprivacymanager.services.UpdateService;
import com.zenrerel.smartsystem.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Drawer item clicks come back through onNavigationItemSelected, and ActionCallback callers reach
 * refresh, which reloads the fragment on the visible page.
 */
public class VaultActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, ActionCallback
{
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Main menu button; each tap toggles the three mini buttons below it and swaps its icon
     * between add and overflow.
     */
    FloatingActionButton fabMenu;
    /**
     * Opens the new-folder dialog for the current page.
     */
    FloatingActionButton fab1;
    /**
     * Opens the details dialog for the current page.
     */
    FloatingActionButton fab2;
    /**
     * Opens the store listing.
     */
    FloatingActionButton fab3;

    /**
     * Inflated with a null parent in onCreate and then set as the content view.
     */
    View rootView;
    /**
     * Made visible while the menu is open so that its touch listener takes every touch meant for
     * the views below it.
     */
    RelativeLayout obstructorLayout;
    /**
     * Loaded once in onCreate; each show animation plays in showFabMenu and its matching hide
     * animation in hideFabMenu.
     */
    Animation
            showFab1Animation, hideFab1Animation,
            showFab2Animation, hideFab2Animation,
            showFab3Animation, hideFab3Animation;
    /**
     * Created fresh in onCreate and handed to the adapter. After the activity is recreated, the
     * pager may hold other instances, which is why reloads look fragments up through
     * instantiateItem and not through these fields.
     */
    ImagesFragment photosFragment;
    VideosFragment videosFragment;
    AdView adView;
    private Toolbar toolbar;
    TabsAdapter pagerAdapter;
    /**
     * Running totals that computeFolderStats adds to through its recursion; showDetailsDialog sets
     * them back to zero before each walk.
     */
    int folderCount = 0, fileCount = 0;
    long totalSize = 0;
////////////////DISPLAY TABS IN ACTIVITY ///////////////////////////////
    private void setupViewPager(ViewPager viewPager) {
        // Tabs are added in page order, so position 0 is photos and position 1 is videos;
        // getPageTitle and getCount both depend on this order.
        pagerAdapter = new TabsAdapter(getSupportFragmentManager());
        pagerAdapter.addTab(photosFragment, "Photos");
        pagerAdapter.addTab(videosFragment, "Videos");
        // With only two pages, a limit of 3 keeps both fragments alive while the user switches
        // between them.
        viewPager.setOffscreenPageLimit(3);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Any scroll movement closes an open menu and restores the add icon, so the mini
                // buttons never stay out while the page slides.
                if (menuOpen) {
                    fabMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                    hideFabMenu();
                    menuOpen = false;
                }

            }

            @Override
            public void onPageSelected(int position) {
                // The selected tab shows its text with no icon, and the other tab shows only its
                // deselected icon. For position 1, for example, tab 1 reads "Videos" and tab 0 is
                // blank with the photos-deselected icon.
                tabLayout.getTabAt(position).setIcon((Drawable) null);
                if (position == 0) {
                    tabLayout.getTabAt(0).setText("Photos");
                    tabLayout.getTabAt(1).setText("");
                    tabLayout.getTabAt(1).setIcon(R.drawable.ic_video_tab_deselected);
                } else if (position == 1) {
                    tabLayout.getTabAt(1).setText("Videos");
                    tabLayout.getTabAt(0).setText("");
                    tabLayout.getTabAt(0).setIcon(R.drawable.ic_photos_tab_deselected);
                }
            }
        });
        // The listener is attached before the adapter is set. setupTabs sets the first page's tab
        // state because the listener does not run for the page shown at the start.
        viewPager.setAdapter(pagerAdapter);
    }

    /**
     * Keeps parallel lists of fragments and titles for getCount and getPageTitle. getItem,
     * however, returns the activity's own fragment fields by position.
     */
    private class TabsAdapter
            extends FragmentPagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        public TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int index) {
            // FragmentPagerAdapter calls this only when its fragment manager has no fragment for
            // the position yet. A position above 1 yields null.
            switch (index) {
                default:
                    return null;
                case 0:
                    return photosFragment;
                case 1:
                    return videosFragment;
            }
        }

        public void addTab(Fragment fragment, String title) {
            this.fragments.add(fragment);
            this.titles.add(title);
        }

        @Override
        public int getCount() {
            // Equals the number of addTab calls, which is two here.
            return this.fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the titles list directly, so the position must be below the number of tabs
            // added.
            return this.titles.get(position);
        }
    }

    /**
     * Fills the details dialog for a tab. It resets the counters, resolves that tab's vault
     * folder, walks it with computeFolderStats if it exists, then writes the path, folder count,
     * file count and formatted size. For example, a vault holding one subfolder with files of 1000
     * and 2000 bytes plus a notes.txt shows 1 folders, 2 Files and the formatted value of 3000.
     */
    private void showDetailsDialog(int tabID) {

        folderCount = 0;
        fileCount = 0;
        totalSize = 0;
        String currentPath = "";

        final Dialog dialog = new Dialog(VaultActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.details_dialog);

        TextView path = (TextView) dialog.findViewById(R.id.detailsPath);
        // This local TextView hides the folderCount field, so the code below reads the count
        // through this.folderCount.
        TextView folderCount = (TextView) dialog.findViewById(R.id.detailsTotalFolder);
        TextView filesCount = (TextView) dialog.findViewById(R.id.detailsTotalFiles);
        TextView totalSizeAll = (TextView) dialog.findViewById(R.id.detailsTotalSize);

        // For a tab other than 0 or 1, the path stays empty and every count shows zero.
        if (tabID == 0) {
            currentPath = AppUtils.getVaultFolder(this, R.string.default_my_images_path, R.string.default_my_images_trail_path);
            // A missing folder skips the walk and leaves all three totals at zero.
            if (new File(currentPath).exists()) {
                File currentFolder = new File(currentPath);
                computeFolderStats(currentFolder);
            }
        } else if (tabID == 1) {
            currentPath = AppUtils.getVaultFolder(this, R.string.default_my_videos_path, R.string.default_my_videos_trail_path);
            if (new File(currentPath).exists()) {
                File currentFolder = new File(currentPath);
                computeFolderStats(currentFolder);
            }
        }

        path.setText(currentPath);
        folderCount.setText(this.folderCount + " folders");
        filesCount.setText(this.fileCount + " Files");
        // The byte total is passed as a decimal string to the formatter.
        totalSizeAll.setText(AppUtils.formatFileSize(String.valueOf(totalSize)) + " ");

        Button closeDialog = (Button) dialog.findViewById(R.id.closeDetailsDialog);
        closeDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // show is skipped while the activity is finishing. The window is then widened to full
        // width with height that wraps its content, the same step the other dialogs here take
        // after show.
        if (!isFinishing()) {
            dialog.show();
        }
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Walks the folder depth first. Each subdirectory adds one to folderCount and is then walked
     * itself, and each file not ending in ".txt" adds one to fileCount and its length in bytes to
     * totalSize. ".txt" files are left out of both totals.
     */
    public void computeFolderStats(File parentFolder) {
        for (File currentFile : parentFolder.listFiles()) {
            if (currentFile.isDirectory()) {
                this.folderCount++;
                computeFolderStats(currentFile);
            } else if (!currentFile.getAbsolutePath().endsWith(".txt")) {
                this.fileCount++;
                this.totalSize += currentFile.length();
            }
        }
    }

    /**
     * Shows a dialog with a suggested folder name for the given tab and, when OK is pressed,
     * creates the folder and reloads that tab's fragment.
     */
    private void showNewFolderDialog(final int tabID) {

        final Dialog dialog = new Dialog(VaultActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.new_folder_view);

        final EditText folderName = (EditText) dialog.findViewById(R.id.newFolderrName);
        String customPath = "";
        if (tabID == 0) {
            customPath = AppUtils.getVaultFolder(this, R.string.default_my_images_path, R.string.default_my_images_trail_path);
        } else if (tabID == 1) {
            customPath = AppUtils.getVaultFolder(this, R.string.default_my_videos_path, R.string.default_my_videos_trail_path);
        }

        File directory = new File(customPath);
        File[] allFiles = directory.listFiles();
        // A missing or unreadable vault folder gives null from listFiles; treating it as empty
        // makes the suggestion New_Folder(1).
        if (allFiles == null) allFiles = new File[0];
        int allFolders = 0;
        for (File singleFile : allFiles) {
            if (singleFile.isDirectory()) {
                allFolders++;
            }
        }

        // The suggested number is one more than the current subfolder count; two existing
        // subfolders give "New_Folder(3)".
        folderName.setText("New_Folder(" + (allFolders + 1) + ")");
        // Puts the cursor after the suggested name so the user can edit it at once.
        folderName.setSelection(folderName.length());

        Button ok = (Button) dialog.findViewById(R.id.ok);
        Button cancel = (Button) dialog.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = folderName.getText().toString();
                // An empty name does nothing, and the dialog stays open.
                if (newName.length() > 0) {
                    // createFolder picks its target from the pager's current page, not from tabID.
                    if (createFolder(newName)) {
                        dialog.dismiss();

                        PagerAdapter selectedAdapter = viewPager.getAdapter();
                        // instantiateItem returns the fragment the manager already holds for that
                        // position, so the reload reaches the fragment on screen even after a
                        // recreation. The isAdded check skips fragments that are not attached.
                        Fragment currentFragment = (Fragment) selectedAdapter.instantiateItem(viewPager, tabID);
                        if (tabID == 0) {
                            if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof ImagesFragment) {
                                ImagesFragment imagesFrag = (ImagesFragment) currentFragment;
                                if (imagesFrag != null){
                                    imagesFrag.reload();
                                }
                            }
                        } else if (tabID == 1) {
                            if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof VideosFragment) {
                                VideosFragment videosFrag = (VideosFragment) currentFragment;
                                if (videosFrag != null){
                                    videosFrag.reload();
                                }
                            }
                        }

                    } else {
                        // On failure the field shakes, shows an error and is cleared, and the
                        // dialog stays open for another try.
                        Animation animationShake = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake_animation);
                        folderName.startAnimation(animationShake);
                        folderName.setError("Try with another name");
                        folderName.setText("");
                    }
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
        dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Creates a folder under the vault folder of the current page. It returns true only if the
     * folder did not exist and mkdir succeeded; on true it also shows a toast.
     */
    boolean createFolder(String folderName) {

        String customPath = "";
        int currentTabID = viewPager.getCurrentItem();
        if (currentTabID == 0) {
            customPath = AppUtils.getVaultFolder(this, R.string.default_my_images_path, R.string.default_my_images_trail_path);
        } else if (currentTabID == 1) {
            customPath = AppUtils.getVaultFolder(this, R.string.default_my_videos_path, R.string.default_my_videos_trail_path);
        }

        // The name is appended to the vault path string as it is, with no separator added between
        // them.
        File newFolder = new File(customPath + folderName);
        boolean isCreated = false;

        // An existing file or folder with this name returns false, which sends the dialog into its
        // shake-and-retry path. mkdir creates one level only, so the parent must already exist.
        if (!newFolder.exists()) {
            isCreated = newFolder.mkdir();
            if (isCreated) {
                Toast.makeText(VaultActivity.this, "created new folder", Toast.LENGTH_SHORT).show();
            }
        }
        return isCreated;
    }

    private void showInterstitialAd() {
        // A new interstitial is built on each call and shown from onAdLoaded as soon as it loads.
        // If loading fails, nothing is shown.
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_home_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }
        });

        interstitialAd.loadAd(adRequest);
    }

    ///////////////////// DIPLAY WHATS NEW DIALOG TO USER ///////////////////////////////////////
    private void showWhatsNewDialog() {
        // Shown only when the stored launch count is exactly 1.
        int launchCount = getLaunchCount();
        if (launchCount == 1) {

            final Dialog dialog = new Dialog(VaultActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_whats_new);

            final Button confirmBTN = (Button) dialog.findViewById(R.id.closeBTN);
            confirmBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            // The user can dismiss it with the close button or by tapping outside.
            dialog.setCanceledOnTouchOutside(true);

            // Any exception from showing the dialog or sizing its window is swallowed, so the
            // screen still opens if the dialog cannot be shown.
            try {
                if (!isFinishing()) {
                    dialog.show();
                }
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
            }
        }
    }

    /**
     * True while the mini buttons are out. Every path that opens or closes the menu flips it
     * together with showFabMenu or hideFabMenu, so margins are added and subtracted in turn.
     */
    private boolean menuOpen = false;

    //////////// OPEN FAB MENU  /////////////
    private void showFabMenu() {

        // Moves each mini button outward by adding margins scaled from its own size, plays its
        // show animation and makes it clickable. For a 56-pixel fab1, the right margin grows by 95
        // (56 × 1.7 = 95.2, truncated) and the bottom margin by 14. hideFabMenu subtracts the same
        // products, so margins return to their start only if sizes do not change in between and
        // the two calls alternate.
        obstructorLayout.setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fab1.getLayoutParams();
        layoutParams.rightMargin += (int) (fab1.getWidth() * 1.7);
        layoutParams.bottomMargin += (int) (fab1.getHeight() * 0.25);
        fab1.setLayoutParams(layoutParams);
        fab1.startAnimation(showFab1Animation);
        fab1.setClickable(true);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) fab2.getLayoutParams();
        layoutParams2.rightMargin += (int) (fab2.getWidth() * 1.5);
        layoutParams2.bottomMargin += (int) (fab2.getHeight() * 1.5);
        fab2.setLayoutParams(layoutParams2);
        fab2.startAnimation(showFab2Animation);
        fab2.setClickable(true);

        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) fab3.getLayoutParams();
        layoutParams3.rightMargin += (int) (fab3.getWidth() * 0.25);
        layoutParams3.bottomMargin += (int) (fab3.getHeight() * 1.7);
        fab3.setLayoutParams(layoutParams3);
        fab3.startAnimation(showFab3Animation);
        fab3.setClickable(true);

    }

    /////////////// CLOSE THE FAB MENU ////////////////
    private void hideFabMenu() {

        // Hides the overlay, takes back the margins showFabMenu added, plays the hide animations
        // and makes the mini buttons unclickable again.
        obstructorLayout.setVisibility(View.GONE);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) fab1.getLayoutParams();
        layoutParams.rightMargin -= (int) (fab1.getWidth() * 1.7);
        layoutParams.bottomMargin -= (int) (fab1.getHeight() * 0.25);
        fab1.setLayoutParams(layoutParams);
        fab1.startAnimation(hideFab1Animation);
        fab1.setClickable(false);

        FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) fab2.getLayoutParams();
        layoutParams2.rightMargin -= (int) (fab2.getWidth() * 1.5);
        layoutParams2.bottomMargin -= (int) (fab2.getHeight() * 1.5);
        fab2.setLayoutParams(layoutParams2);
        fab2.startAnimation(hideFab2Animation);
        fab2.setClickable(false);

        FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) fab3.getLayoutParams();
        layoutParams3.rightMargin -= (int) (fab3.getWidth() * 0.25);
        layoutParams3.bottomMargin -= (int) (fab3.getHeight() * 1.7);
        fab3.setLayoutParams(layoutParams3);
        fab3.startAnimation(hideFab3Animation);
        fab3.setClickable(false);

    }

    private void setupTabs() {
        // Sets the same tab state that onPageSelected sets for position 0. It needs the tabs that
        // setupWithViewPager creates, so it must run after that call.
        tabLayout.getTabAt(0).setText("Photos");
        tabLayout.getTabAt(1).setText("");
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_video_tab_deselected);
    }

    /**
     * Shows the recovery-guide dialog only when the launch count is exactly 3. Errors while
     * showing it are swallowed, as in the what's-new dialog.
     */
    void showRecoveryGuideDialog() {

        int launchCount = getLaunchCount();
        if (launchCount == 3) {

            final Dialog dialog = new Dialog(VaultActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.password_recovery_guide_view);
            dialog.setCanceledOnTouchOutside(true);

            final Button confirmBTN = (Button) dialog.findViewById(R.id.closeBTN);
            confirmBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });

            try {
                if (!isFinishing()) {
                    dialog.show();
                }
                dialog.getWindow().setLayout(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            } catch (Exception e) {
            }
        }

    }

    /**
     * Reads the launch count from the default shared preferences under the key named by
     * R.string.appcount, returning 0 when none is stored.
     */
    public int getLaunchCount() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VaultActivity.this);
        return prefs.getInt(getString(R.string.appcount), 0);
    }

    /**
     * Reads the same key and default as getLaunchCount.
     */
    int readLaunchCount() {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(VaultActivity.this);
        return prefs.getInt(getString(R.string.appcount), 0);
    }

///////////  CHECK DEVICE ADMIN /////////////////////////
    boolean isDeviceAdminActive() {
        // Returns true if any active device admin belongs to this app's package. A null or empty
        // admin list returns false.
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getApplicationContext().getSystemService(DEVICE_POLICY_SERVICE);
        List<ComponentName> deviceAdminsList = devicePolicyManager.getActiveAdmins();
        if (deviceAdminsList != null && !deviceAdminsList.isEmpty()) {
            for (int i = 0; i < deviceAdminsList.size(); i++) {
                if (deviceAdminsList.get(i).getPackageName().equals(getApplicationContext().getPackageName())) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /////// REMOVE THE DEVICE ADMIN BEFORE UNINSTALL THE APP /////////
    private void removeDeviceAdmin() {
        // Removes this app's MyAdmin component from the active device admins, then shows a
        // confirmation toast.
        ComponentName adminComponent = new ComponentName(getApplicationContext(), MyAdmin.class);
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getApplicationContext().getSystemService(Context.DEVICE_POLICY_SERVICE);
        devicePolicyManager.removeActiveAdmin(adminComponent);
        Toast.makeText(getApplicationContext(), R.string.removed_from_admin, Toast.LENGTH_LONG).show();
    }
/////////////// OPEN IN PLAY STORE /////////////////////////
    private void openPlayStore() {
        // Tries the store app through a market: URI first; if no activity can handle it, it opens
        // the web listing instead.
        String appPacageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPacageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPacageName)));
        }
    }

    public void setListener(VaultChangeListener listener) {
        this.listener = listener;
    }

    public interface VaultChangeListener {

    }

    private VaultChangeListener listener;

    // ACTION CALLBACK INTERFACE
    @Override
    public void refresh() {

        // Reloads the fragment on the current page, found through instantiateItem, and only if it
        // is attached and of the type expected for that position.
        int currentTabID = viewPager.getCurrentItem();
        PagerAdapter selectedAdapter = viewPager.getAdapter();
        Fragment currentFragment = (Fragment) selectedAdapter.instantiateItem(viewPager, currentTabID);
        if (currentTabID == 0) {
            if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof ImagesFragment) {
                ImagesFragment imagesFrag = (ImagesFragment) currentFragment;
                if (imagesFrag != null){
                    imagesFrag.reload();
                }
            }
        } else if (currentTabID == 1) {
            if (currentFragment != null && currentFragment.isAdded() && currentFragment instanceof VideosFragment) {
                VideosFragment videosFrag = (VideosFragment) currentFragment;
                if (videosFrag != null){
                    videosFrag.reload();
                }
            }
        }
    }

    ///////////  HANDLE NAVIGATION DRAWER ITEMS //////////
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        // Handles one drawer item. Whatever the item, even an unknown one, the drawer closes and
        // true is returned.
        Intent i;
        int id = item.getItemId();
        if (id == R.id.nav_share) {
            final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Smart System- Smart privacy manager for you Files(Open it in Google Play Store to Download the Application)");
            // The share text ends with the web store link built from this package name.
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "Try out Smart System now!!\nIt is one of the coolest and useful Privacy Manager Application available today with many awesome features.\nPlay Store Link :https://play.google.com/store/apps/details?id=" + appPackageName);
            sharingIntent.setType("text/plain");
            Intent chooserIntent = Intent.createChooser(sharingIntent, "Share to");
            startActivity(chooserIntent);
        } else if (id == R.id.nav_settings) {
            i = new Intent(getApplicationContext(), SettingsActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_faq) {
            i = new Intent(getApplicationContext(), FAQ.class);
            startActivity(i);
        } else if (id == R.id.nav_rate_us) {
            String appPackageName = getApplicationContext().getPackageName();
            try {
                // Same store lookup as openPlayStore: the market URI first, then the web URL if no
                // app handles it.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.nav_about) {
            i = new Intent(getApplicationContext(), SettingsActivity.class);
            // These extras open the settings screen straight on OtherSettingsFrag with the header
            // list hidden.
            i.putExtra(PreferenceActivity.EXTRA_SHOW_FRAGMENT, OtherSettingsFrag.class.getName());
            i.putExtra(PreferenceActivity.EXTRA_NO_HEADERS, true);
            startActivity(i);
        } else if (id == R.id.nav_help) {
            i = new Intent(getApplicationContext(), Help.class);
            startActivity(i);
        } else if (id == R.id.nav_uninstall_app) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VaultActivity.this);
            builder.setTitle(R.string.uninstall_title);
            builder.setMessage(R.string.uninstall_msg);
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(R.string.uninstall, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    // Android blocks uninstalling an app that is an active device admin, so admin
                    // rights are removed before the delete request is started.
                    if (isDeviceAdminActive()) {
                        removeDeviceAdmin();
                    }
                    Intent intent = new Intent(Intent.ACTION_DELETE);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            });
            builder.show();
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        return true;

    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (menuOpen){
                hideFabMenu();
                menuOpen = false;
            }else {
                super.onBackPressed();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: the fragments exist before setupViewPager adds them, the pager
        // has its adapter before the tab layout binds to it, and the FAB fields and animations are
        // set before the listeners that use them.
        super.onCreate(savedInstanceState);
        rootView = LayoutInflater.from(VaultActivity.this).inflate(R.layout.activity_navigation_tabbed, null);
        setContentView(rootView);
        photosFragment = new ImagesFragment();
        videosFragment = new VideosFragment();

////////////////// ADD ADVERTISEMENT VIEW ////////////////////
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner stays hidden until an ad loads and is hidden again if loading fails.
        adView.setVisibility(View.GONE);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.setVisibility(View.GONE);
            }
        });

 //////////////////// LOAD AD AT INTERVAL ////////////////
        if (readLaunchCount() % 5 == 0) {
            showInterstitialAd();
        }

//////////////// Initialize APP Toolbar ///////////////////
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Vault");
////////////////////// TABS LAYOUT IMPLEMENTATION //////////////////////////
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

/////////////////START UPDATE SERVICE//////////////////////////
        startService(new Intent(this, UpdateService.class));
////////////////////////  SET UP TAB LAYOUT //////////////////
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Creates one tab per adapter page, titled from getPageTitle; setupTabs then replaces
        // those titles.
        tabLayout.setupWithViewPager(viewPager);
        /////// FAB INITIALIZATION ////////////
        fabMenu = (FloatingActionButton) findViewById(R.id.fabOptions);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        ///////////// LAYOUT TO DISABLE TOUCH LISTNER FOR OTHER VIEWS IN ACTIVITY ////////////////
        obstructorLayout = (RelativeLayout) findViewById(R.id.obstructor);
        //////////////////// NAVIGATIONDRAWE AND TOGGLE VIEWS /////////////////////
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle =
                new ActionBarDrawerToggle(
                        this,
                        drawer,
                        toolbar,
                        R.string.navigation_drawer_open,
                        R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // GET HEADER VIEW ////////
        View header = navigationView.getHeaderView(0);
        final TextView email = (TextView) header.findViewById(R.id.navEmail);
        String strEmail = AppUtils.getStringPreference("pref_recovery_email", this);
        // When the stored recovery-email preference equals "99", the header shows a setup prompt
        // instead of an address.
        email.setText(!strEmail.equals("99") ? AppUtils.getStringPreference("pref_recovery_email", this) : "Set up Email");

//////////// ANIMATION OBJECTS ///////////////
        showFab1Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_fab1);
        hideFab1Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_fab1);
        showFab2Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_fab2);
        hideFab2Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_fab2);
        showFab3Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_fab3);
        hideFab3Animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hide_fab3);
//////////////// FAB CLICK LISTNERS //////////////
        fabMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On each tap the button vibrates for 40 ms and rotates 360 degrees over 200 ms,
                // and the menu toggles 100 ms later, halfway through the spin. menuOpen is read
                // when the delayed task runs, so two quick taps toggle twice.
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                if (vibrator != null) {
                    vibrator.vibrate(40);
                }
                ObjectAnimator fabMenuAnimation = ObjectAnimator.ofFloat(fabMenu, "rotation", 0f, 360f);
                fabMenuAnimation.setDuration(200);
                fabMenuAnimation.start();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!menuOpen) {
                            fabMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_overflow));
                            showFabMenu();
                            menuOpen = true;
                        } else {
                            fabMenu.setImageDrawable(getResources().getDrawable(R.drawable.ic_add));
                            hideFabMenu();
                            menuOpen = false;
                        }
                    }
                }, 100);
            }
        });

        fab1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //  SHOW THE CREATE FOLDER DIALOG FOR THE CURRENT TAB
                if (viewPager.getCurrentItem() == 0) {
                    showNewFolderDialog(0);
                } else if (viewPager.getCurrentItem() == 1) {
                    showNewFolderDialog(1);
                } else {
                    return;
                }
                menuOpen = false;
                hideFabMenu();
            }
        });

        fab2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /////// FOR TAB 3 NO ACTION PERFORM OTHER ANY TAB PERFORM ACTION //////////
                if (viewPager.getCurrentItem() != 2) {
                    showDetailsDialog(viewPager.getCurrentItem());
                    menuOpen = false;
                    hideFabMenu();
                }
            }
        });

        fab3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store listing, then closes the menu.
                openPlayStore();
                menuOpen = false;
                hideFabMenu();
            }
        });

        obstructorLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Any touch on the overlay closes an open menu. Returning true consumes the touch
                // so the views underneath never receive it.
                if (menuOpen){
                    hideFabMenu();
                    menuOpen = false;
                }
                return true;
            }
        });

        // Runs after the tab layout has made its tabs. Of the two dialogs that follow, at most one
        // appears on a launch, since they need launch counts 1 and 3.
        setupTabs();
        showRecoveryGuideDialog();
        showWhatsNewDialog();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item 0 shows the list icon when view mode "1" is stored and the grid icon otherwise;
        // onOptionsItemSelected swaps these icons whenever the mode changes.
        getMenuInflater().inflate(R.menu.tabbedactivity_menu, menu);
        if (AppUtils.getStringPreference("pref_view_mode", getApplicationContext()).equals("1")) {
            (menu.getItem(0)).setIcon(R.drawable.ic_list_view);
        } else {
            (menu.getItem(0)).setIcon(R.drawable.ic_grid_view);
        }
        Drawable filterMenu = menu.getItem(1).getIcon();
        if (filterMenu != null){
            // mutate gives this icon its own state, so the grey tint does not change other users
            // of the same drawable.
            filterMenu.mutate();
            filterMenu.setColorFilter(ContextCompat.getColor(getApplication(), R.color.lightgrey), PorterDuff.Mode.SRC_ATOP);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // The banner is destroyed with the activity so that it releases its resources.
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Every menu tap vibrates for 20 ms before the item is handled.
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(20);
        }

        /////////// TOGGLE VIEW AS PER USER CHOICE /////////////////
        if (id == R.id.folderView) {
            // Switches view mode between "1" and "2"; any stored value other than "1" becomes "1".
            if (AppUtils.getStringPreference("pref_view_mode", getApplicationContext()).equals("1")) {
                AppUtils.putStringPreference("pref_view_mode", "2", getApplicationContext());
                item.setIcon(R.drawable.ic_grid_view);
            } else {
                AppUtils.putStringPreference("pref_view_mode", "1", getApplicationContext());
                item.setIcon(R.drawable.ic_list_view);
            }
            // Each refresh is guarded separately, so a fragment that isn't ready doesn't block the
            // other one. The pager gives the fragments it shows, also after a recreation.
            try {
                ((ImagesFragment) pagerAdapter.instantiateItem(viewPager, 0)).reload();
            } catch (Exception e) {
            }
            try {
                ((VideosFragment) pagerAdapter.instantiateItem(viewPager, 1)).reload();
            } catch (Exception e) {
            }
        }

        if (id == R.id.removeads) {
            // Not cancelable, so only the close button dismisses this dialog.
            final Dialog dialog = new Dialog(VaultActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(false);
            dialog.setContentView(R.layout.dialog_full_version_ads);
            ImageView header = (ImageView) dialog.findViewById(R.id.header);
            Button closeDialog = (Button) dialog.findViewById(R.id.closeDialog);
            closeDialog.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            header.setColorFilter(ContextCompat.getColor(this, R.color.white));
            dialog.show();
            try {
                // The transparent background is applied after show, and any exception from it is
                // ignored.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            } catch (Exception e) {

            }
        }

        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    protected void onPause() {
        // The banner is paused before super.onPause and resumed before super.onResume, so it
        // follows the activity's lifecycle.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
