/*
 * Lets the user set the music-stream volume, toggle a looping-sound option, pick a count and a
 * timer value, and open the feedback, app-list, update-check, about and store-rating screens, with
 * a banner ad below. onCreate calls InitVar before InitEvent, and that order matters. InitVar
 * binds the views and loads the "CatCount" preferences into fields and widgets. InitEvent then
 * attaches listeners that read and write that same preference object. Each choice is saved at once
 * with commit. The ad container is made visible only after an ad loads on a date past
 * DATE_ENDPOINT, and it is hidden once the ad is opened.
 */
package com.cat.simulatioo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class SettingActivity extends BaseClass {

    /**
     * Clickable rows in the settings layout; each one gets its own click listener in InitEvent.
     */
    private LinearLayout
            layoutAbout, layoutRe, layoutFe, layoutFeedback,
            layoutUpdate, layoutRate,layoutApps;
    private TextView
            txtCatCount, txtCatTimer;

    private CheckBox
            checkboxRe;
    /**
     * Loaded from the "re" preference, which defaults to false, so it is never null after InitVar.
     */
    private Boolean
            isReSound;
    private SeekBar
            soundBar;
    /**
     * Mirrors the music-stream volume; the seek bar progress is kept equal to it.
     */
    private int currentVolume;
    public AudioManager audioManager;
    private int maxVolume;

    private SharedPreferences
            sp;
    /**
     * The count is stored 1-based (default 1), while the timer is stored as a 0-based list index
     * (default 0); the dialogs in InitEvent convert between the two.
     */
    private int
            iCatCount = 1 ,iCatTimer = 0;

    /**
     * Created in showBanner during onCreate; onPause, onResume and onDestroy call into it without
     * a null check, so showBanner must keep running in onCreate.
     */
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The views and the preference object must exist before InitEvent attaches listeners that
        // use them.
        InitVar();
        InitEvent();

        showBanner();
    }

    private void InitVar() {
        soundBar = findViewById(R.id.seekBarVol);
        audioManager =(AudioManager)getSystemService(Context.AUDIO_SERVICE);
        // The bar runs from 0 to the stream's maximum index, so each progress value maps directly
        // to a volume index.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        soundBar.setMax(maxVolume);

        currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        soundBar.setProgress(currentVolume);

        layoutAbout = findViewById(R.id.layout_setting_about);
        layoutRe = findViewById(R.id.layout_setting_re);
        layoutFe = findViewById(R.id.layout_setting_fe);
        layoutFeedback = findViewById(R.id.layout_setting_feedback);
        layoutUpdate = findViewById(R.id.layout_setting_update);
        layoutRate = findViewById(R.id.layout_setting_rate);
        layoutApps = findViewById(R.id.layout_setting_apps);

        checkboxRe = findViewById(R.id.checkbox_re_sound);

        // The same private preference file the listeners below write to; its keys are "count",
        // "timer" and "re".
        sp = getSharedPreferences("CatCount", Context.MODE_PRIVATE);
        iCatCount = sp.getInt("count", 1);
        iCatTimer = sp.getInt("timer", 0);
        isReSound = sp.getBoolean("re", false);

        txtCatCount = findViewById(R.id.txtCatCount);
        txtCatTimer = findViewById(R.id.txtCatTimer);

        // The resource string is used as a format pattern filled with the stored value, with 1
        // passed as a second argument.
        txtCatCount.setText(String.format(getResources().getString(R.string.setting_text_re),iCatCount,1));
        txtCatTimer.setText(String.format(getResources().getString(R.string.setting_text_fe),iCatTimer,1));

        // This runs before InitEvent sets the change listener, so restoring the saved state shows
        // no toast and writes nothing back.
        if (isReSound) {
            checkboxRe.setChecked(true);
        } else {
            checkboxRe.setChecked(false);
        }
    }

    private void InitEvent() {

        soundBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Flag 0 changes the volume without showing the system volume panel.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                // Reads back the volume actually applied, since the system may not take the
                // requested index exactly, and moves the bar to match.
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                soundBar.setProgress(currentVolume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        checkboxRe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Shows an on or off message matching the new state before saving it.
                Toast.makeText(SettingActivity.this, isChecked ? R.string.toast_loop_on: R.string.toast_loop_off, Toast.LENGTH_SHORT).show();
                SharedPreferences.Editor spe = sp.edit();
                spe.putBoolean("re", isChecked);
                // commit writes synchronously, so the value is stored before this handler returns.
                spe.commit();
                // Result code 9999 is reported to any activity that started this one for a result.
                SettingActivity.this.setResult(9999);
            }
        });

        layoutRe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Re-read from preferences because the choice callback saves a new count without
                // updating this field.
                iCatCount = sp.getInt("count", 1);
                new AlertDialog.Builder(SettingActivity.this)
                        .setTitle(R.string.set_re_count)
                        .setIcon(R.drawable.small_ico)
                        .setSingleChoiceItems(R.array.re_count, iCatCount -1, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SharedPreferences.Editor spe = sp.edit();
                                // Tapping the first item (which = 0) stores 1, keeping the 1-based
                                // convention that the preselection above relies on.
                                spe.putInt("count", which +1);
                                spe.commit();

                                txtCatCount.setText(String.format(getResources().getString(R.string.setting_text_re),which +1,1));
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.Cancel, null).show();
            }
        });

        layoutFe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Timer values are stored as the list index itself, so the default 0 preselects
                // the first item.
                iCatTimer = sp.getInt("timer", 0);
                new AlertDialog.Builder(SettingActivity.this)
                        .setTitle(R.string.set_re_timer)
                        .setIcon(R.drawable.small_ico)
                        .setSingleChoiceItems(R.array.re_timer, iCatTimer, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                SharedPreferences.Editor spe = sp.edit();
                                spe.putInt("timer", which);
                                spe.commit();

                                // Updates the summary text right away with the chosen index,
                                // matching what was just saved.
                                txtCatTimer.setText(String.format(getResources().getString(R.string.setting_text_fe),which,1));
                                dialog.dismiss();
                            }
                        }).setNegativeButton(R.string.Cancel, null).show();
            }
        });

        layoutFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // WebActivity receives a title, a page address and a "shot1" image address as
                // bundle extras.
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.setting_text_feedback));
                bundle.putString("url", "https://mp.cathost.example/feedback_cat.html");
                bundle.putString("shot1", "http://file.market.xiaomi.com/thumbnail/PNG/l100/AppStore/03b0b5bff2a9611525e63588b6b88a9a0d543d31b");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layoutApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                // Uses the same extras layout as the feedback row, reusing the feedback title
                // string but pointing at a different page.
                bundle.putString("title", getResources().getString(R.string.setting_text_feedback));
                bundle.putString("url", "https://mp.cathost.example/apps.html");
                bundle.putString("shot1", "http://file.market.xiaomi.com/thumbnail/PNG/l100/AppStore/03b0b5bff2a9611525e63588b6b88a9a0d543d31b");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        layoutAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
            }
        });

        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Asks a store app for this package's details page; if no app handles the
                    // market scheme, the exception is swallowed and the tap does nothing.
                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // NEW_TASK opens the store page in its own task rather than in this app's back
                    // stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }catch (Exception e){

                }
            }
        });

        layoutUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(SettingActivity.this, getResources().getString(R.string.loading_str), Toast.LENGTH_SHORT).show();

                // Stays 0 if the package lookup fails, in which case the update check is sent with
                // version 0.
                int vCode= 0;
                PackageManager manager = getPackageManager();
                try {
                    PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
                    vCode = info.versionCode;
                }catch (Exception e){}

                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, WebActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("title", getResources().getString(R.string.setting_text_feedback));
                // The installed version code is sent as the "ver" query parameter.
                bundle.putString("url", "https://api.cathost.example/api.update.check.php?ver="+vCode);
                bundle.putString("shot1", "http://file.market.xiaomi.com/thumbnail/PNG/l100/AppStore/03b0b5bff2a9611525e63588b6b88a9a0d543d31b");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    private void showBanner(){

        // The banner is built in code and appended to the mobView container.
        adView = new AdView(this);
        adView.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
        adView.setAdSize(AdSize.LARGE_BANNER);
        final LinearLayout layout = findViewById(R.id.mobView);
        layout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Today's date as a yyyyMMdd integer; fixed-width digits make numeric order match
                // date order, so the comparison with DATE_ENDPOINT is chronological.
                int nowDate = Integer.valueOf((new SimpleDateFormat("yyyyMMdd")).format(new Date()));

                if(nowDate > DATE_ENDPOINT) {
                    layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Hides the whole ad container once the user opens the ad.
                layout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The ad view and the analytics session follow the activity lifecycle; onResume mirrors
        // these calls.
        adView.pause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad view when the activity ends.
        adView.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        MobclickAgent.onResume(this);
    }
}
