/*
 * Each test opens real activities through AppTest's helpers and acts on them by clicks, menu
 * items, key events or dialog items. It then checks the result in views, shared preferences,
 * toasts or the intents queued as started. The cat sound test fixes the clip length at 400 ms,
 * times its checks with Screens.settle pauses, and reads the fragment's private player field by
 * reflection to see whether a round is live.
 */
package com.cat.simulatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The main screen, the cat sound page, the settings and the screens they open.
 */
public class MainScreenTest extends AppTest {

    /**
     * The application under test, used for resources, preferences and the started-activity queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsShowTheirPagesAndTheCursorFollowsADrag() throws Exception {
        MainActivity main = open(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());

        // The third tab maps to pager index 2, the article page.
        main.findViewById(R.id.text_index_3).performClick();
        Screens.settle(100);
        assertEquals(2, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 2) instanceof ArticleFragment);
        // After this switch dotRed2 is hidden while dotRed still shows; the switch to the middle
        // tab below then hides dotRed too.
        assertEquals(View.GONE, main.findViewById(R.id.dotRed2).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.dotRed).getVisibility());
        // The chosen tab takes tab_active and the first tab tab_deactive.
        assertEquals(app.getColor(R.color.tab_active), ((TextView) main.findViewById(R.id.text_index_3)).getCurrentTextColor());
        assertEquals(app.getColor(R.color.tab_deactive), ((TextView) main.findViewById(R.id.tab_index_1)).getCurrentTextColor());

        main.findViewById(R.id.text_index_2).performClick();
        Screens.settle(100);
        assertEquals(View.GONE, main.findViewById(R.id.dotRed).getVisibility());

        // a drag from page 1 halfway back to page 0 puts the cursor half a tab left of tab 1
        TextView cursor = main.findViewById(R.id.cursor);
        assertEquals(120, cursor.getWidth());
        // The listener is read from the pager's private field, so scroll progress can be fed to it
        // without a real drag.
        ViewPager.OnPageChangeListener drag = ReflectionHelpers.getField(pager, "mOnPageChangeListener");
        // Each expected margin equals (position + offset) × 120: (0 + 0.5) × 120 = 60 and (1 +
        // 0.25) × 120 = 150.
        drag.onPageScrolled(0, 0.5f, 60);
        assertEquals(60, ((RelativeLayout.LayoutParams) cursor.getLayoutParams()).leftMargin);
        drag.onPageScrolled(1, 0.25f, 30);
        assertEquals(150, ((RelativeLayout.LayoutParams) cursor.getLayoutParams()).leftMargin);
    }

    @Test
    public void controlsAndMenuOpenTheirScreens() {
        MainActivity main = open(MainActivity.class);
        // Opening MainActivity alone requests the storage write permission.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Emptying the queue lets each started call below see only the intent its own click fired.
        shadowOf(app).clearNextStartedActivities();
        // The header's setting control and the top bar both lead to SettingActivity.
        main.findViewById(R.id.header_setting).performClick();
        started(SettingActivity.class);
        main.findViewById(R.id.topBar).performClick();
        started(SettingActivity.class);
        // The tip text opens WebActivity on the feedback page with a fixed title and a url
        // carrying ver=3.
        main.findViewById(R.id.text_usertip).performClick();
        Intent web = started(WebActivity.class);
        assertEquals("Feedback", web.getStringExtra("title"));
        assertEquals("https://feedback.example/api.update.check.php?ver=3", web.getStringExtra("url"));

        shadowOf(main).clickMenuItem(R.id.action_settings);
        started(SettingActivity.class);
        shadowOf(main).clickMenuItem(R.id.action_about);
        started(AboutActivity.class);
        // Share goes through a chooser, so the SEND intent is read from the chooser's
        // EXTRA_INTENT.
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(app.getString(R.string.share), share.getStringExtra(Intent.EXTRA_TEXT));
        // no app takes the market link: rating does nothing
        shadowOf(app).checkActivities(true);
        shadowOf(main).clickMenuItem(R.id.action_rate);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void backShowsPageOneThenASecondBackCloses() {
        MainActivity main = open(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        // The first back from page 3 returns to page 0, toasts app_exit and keeps the activity;
        // the second back finishes it.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(0, pager.getCurrentItem());
        assertEquals(app.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }

    @Test
    public void theCatMeowsAsTheSettingsSay() throws Exception {
        // Every clip reports a 400 ms length, so each meow lasts 400 ms of simulated time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        SettingActivity setting = open(SettingActivity.class);
        // Item 1 in each dialog chooses two meows in a row and a 1 s delay, as the assertions
        // below confirm.
        setting.findViewById(R.id.layout_setting_re).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        setting.findViewById(R.id.layout_setting_fe).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

        // Opened after the settings are saved, though MainFragment reads them on each tap anyway.
        MainActivity main = open(MainActivity.class);
        // Fragment 0 is the cat sound page.
        MainFragment page = (MainFragment) main.getSupportFragmentManager().getFragments().get(0);
        main.findViewById(R.id.imgCat).performClick();
        MediaPlayer player = ReflectionHelpers.getField(page, "player");
        // Timeline from the tap: meow runs at 1000 ms, so nothing plays at 900 and the first meow
        // plays at 1200. It ends at 1400 and the second plays through 1800. By 2000 the count is
        // spent and the loop is off, so stop has cleared player.
        Screens.settle(900);
        assertFalse("waits 1 s", player.isPlaying());
        Screens.settle(300);
        assertTrue("first meow", player.isPlaying());
        Screens.settle(400);
        assertTrue("second meow", player.isPlaying());
        Screens.settle(400);
        assertNull("two meows, then done", ReflectionHelpers.getField(page, "player"));

        // with the loop on it goes on until a tap stops it
        setting.findViewById(R.id.checkbox_re_sound).performClick();
        // With the loop now on, the round restarts 1 s after each burst, so 5 s later the player
        // is still held; the next tap finds player non-null and stops it.
        main.findViewById(R.id.imgCat).performClick();
        Screens.settle(5000);
        assertNotNull("still meowing", ReflectionHelpers.getField(page, "player"));
        main.findViewById(R.id.imgCat).performClick();
        assertNull(ReflectionHelpers.getField(page, "player"));
    }

    @Test
    public void settingsSaveAndShowTheirChoices() {
        SettingActivity setting = open(SettingActivity.class);
        SeekBar volume = setting.findViewById(R.id.seekBarVol);
        // The volume bar's progress becomes the music stream volume.
        volume.setProgress(4);
        assertEquals(4, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));

        setting.findViewById(R.id.checkbox_re_sound).performClick();
        assertEquals(app.getString(R.string.toast_loop_on), ShadowToast.getTextOfLatestToast());
        assertTrue(app.getSharedPreferences("CatCount", Context.MODE_PRIVATE).getBoolean("re", false));

        setting.findViewById(R.id.layout_setting_re).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The list items are not the stored values themselves: item 2 of the count dialog stores
        // 3, while item 4 of the delay dialog stores 4.
        shadowOf(dialog).clickOnItem(2);
        assertEquals(3, app.getSharedPreferences("CatCount", Context.MODE_PRIVATE).getInt("count", 1));
        assertEquals("Meows in a row: 3", ((TextView) setting.findViewById(R.id.txtCatCount)).getText().toString());
        setting.findViewById(R.id.layout_setting_fe).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        assertEquals("Delay before meowing: 4 s", ((TextView) setting.findViewById(R.id.txtCatTimer)).getText().toString());
        assertEquals(4, app.getSharedPreferences("CatCount", Context.MODE_PRIVATE).getInt("timer", 0));
    }

    @Test
    public void settingRowsOpenTheirPagesAndTheBannerHidesWhenTapped() throws Exception {
        SettingActivity setting = open(SettingActivity.class);
        // Each row opens WebActivity on its own url; the update check url carries ver=3, like the
        // main screen's tip.
        setting.findViewById(R.id.layout_setting_feedback).performClick();
        assertEquals("https://mp.cathost.example/feedback_cat.html", started(WebActivity.class).getStringExtra("url"));
        setting.findViewById(R.id.layout_setting_apps).performClick();
        assertEquals("https://mp.cathost.example/apps.html", started(WebActivity.class).getStringExtra("url"));
        setting.findViewById(R.id.layout_setting_update).performClick();
        assertEquals("https://api.cathost.example/api.update.check.php?ver=3", started(WebActivity.class).getStringExtra("url"));
        setting.findViewById(R.id.layout_setting_about).performClick();
        started(AboutActivity.class);
        setting.findViewById(R.id.layout_setting_rate).performClick();
        // Activity checks are off in this test, so rating does start the market intent, unlike the
        // menu case in controlsAndMenuOpenTheirScreens.
        assertEquals("market://details?id=com.cat.simulatioo", shadowOf(app).getNextStartedActivity().getDataString());

        // The banner starts hidden, shows after about 600 ms of settling, and hides again when its
        // first child is tapped.
        View banner = setting.findViewById(R.id.mobView);
        assertEquals(View.GONE, banner.getVisibility());
        Screens.settle(600);
        assertEquals(View.VISIBLE, banner.getVisibility());
        ((ViewGroup) banner).getChildAt(0).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void webAndAboutShowWhatTheyAreGiven() {
        Intent intent = new Intent(app, WebActivity.class).putExtra("title", "Feedback").putExtra("url", "https://mp.cathost.example/apps.html");
        WebActivity web = open(WebActivity.class, intent);
        assertEquals("Feedback", ((TextView) web.findViewById(R.id.textWebTitle)).getText().toString());
        // The shadow records the url the WebView was asked to load.
        assertEquals("https://mp.cathost.example/apps.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        AboutActivity about = open(AboutActivity.class);
        // AboutActivity's content view is its single TextView, the first child of
        // android.R.id.content.
        TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Cat Simulator\n1.3", text.getText().toString());
    }
}
