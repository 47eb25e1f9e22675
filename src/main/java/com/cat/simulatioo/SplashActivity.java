/*
 * Keeps a splash screen up for at least SHOW_TIME_MIN milliseconds, then opens MainActivity either
 * directly or after an interstitial ad. onCreate reads the version code and starts
 * initLastestData. Its background step parses a cached index response up to ten minutes old; when
 * none is usable, it starts an OkHttp request that caches the fresh response. onPostExecute picks
 * the route: up to DATE_ENDPOINT it goes straight on, and afterwards InitInter loads an ad whose
 * listener reaches StartMainActivity on close or on load failure. StartMainActivity finishes the
 * splash so it leaves the back stack.
 */
package com.cat.simulatioo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends BaseClass {

    public int
            iReloadMain = 1;
    public String
            pasteString = "";
    public int
            vCode= 0;
    private static final int
            SHOW_TIME_MIN = 2188;
    private InterstitialAd mInterstitialAd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mTintManager.setStatusBarDarkMode(true, this);

        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            vCode = info.versionCode;
        }catch (Exception e){}

        // This address must stay identical to the cache key built in doInBackground, because
        // FetchListData stores the response under the URL it was given.
        new initLastestData().execute("http://api.cathost.example/api.index.php?ver="+vCode);
    }

    public boolean isGooglePlayServicesAvailable(Context ctx) {
        // Only a SUCCESS status counts; any other availability result returns false.
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(ctx) == ConnectionResult.SUCCESS;
    }

    private void InitInter(){

        // The ads SDK is initialized only when Play services are available, but the interstitial
        // below is created either way.
        if (isGooglePlayServicesAvailable(SplashActivity.this)) {

            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Log.d("CAT-INFO", initializationStatus.toString());
                }
            });
        }

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/2222222222");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                super.onAdClosed();
                // Closing the ad is the normal way forward once it has been shown.
                StartMainActivity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
                super.onAdFailedToLoad(errorCode);

                // A failed load also moves on, so the splash does not wait indefinitely when no ad
                // is available.
                StartMainActivity();
            }

            @Override
            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                int nowDate = Integer.valueOf((new SimpleDateFormat("yyyyMMdd")).format(new Date()));

                // The ad is shown only after DATE_ENDPOINT; otherwise the loaded ad is skipped and
                // the main screen opens.
                if(nowDate > DATE_ENDPOINT) {
                    mInterstitialAd.show();
                }else{
                    StartMainActivity();
                }
            }
        });
    }

    private void FetchListData(final String url){
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .method("GET",null)
                .build();
        // enqueue runs the request on an OkHttp thread, and doInBackground does not wait for it to
        // finish.
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if(response.isSuccessful()) {

                    try {
                        // The body can be read only once, and string() also closes it.
                        String str = response.body().string();
                        if (!TextUtils.isEmpty(str)) {

                            JSONObject json = new JSONObject(str);

                            // Caching happens after the text parses as a JSON object but before
                            // the keys are read, so a response missing a key is still cached; on
                            // the next launch that entry fails in doInBackground and triggers a
                            // new fetch.
                            UrlCache.setUrlCache(SplashActivity.this, str, url);

                            JSONArray newsArry     = json.getJSONArray("headline");
                            int    newsTotalInt    = json.getInt("total");
                            JSONArray newsItem     = json.getJSONArray("item");
                            JSONArray newsCat      = json.getJSONArray("cat");
                            JSONArray newsArticle  = json.getJSONArray("article");

                            //data sets
                            pasteString = json.getString("pst");
                        }
                    }catch (Exception e){

                    }
                } else {
                    // An unsuccessful response is closed here because its body is never read.
                    response.close();
                }
            }
        });
    }

    private class initLastestData extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... url) {

            long currentTime = System.currentTimeMillis();

            // Accepts a cached entry no older than 1000 * 60 * 10 = 600000 ms (ten minutes); a
            // null result leaves iReloadMain at 1.
            String newsFirst = UrlCache.getUrlCache(SplashActivity.this, "http://api.cathost.example/api.index.php?ver="+vCode, 1000 * 60 * 10);
            if(newsFirst != null){
                try {
                    JSONObject json = new JSONObject(newsFirst);

                    JSONArray newsArry     = json.getJSONArray("headline");
                    int       newsTotalInt = json.getInt("total");
                    JSONArray newsItem     = json.getJSONArray("item");
                    JSONArray newsCat      = json.getJSONArray("cat");
                    JSONArray newsArticle  = json.getJSONArray("article");

                    //data sets
                    pasteString = json.getString("pst");

                    // Reached only if every key above was present with the expected type.
                    iReloadMain = 0;
                } catch (Exception e) {
                    // Any missing key or malformed JSON falls back to fetching from the network.
                    iReloadMain = 1;
                }
            }

            if(iReloadMain == 1){
                FetchListData(url[0]);    //secondary, back-ground fetch the page newer data
            }

            // The elapsed time covers the cache read, the parsing and starting the request, but
            // not the request itself.
            long duration = System.currentTimeMillis() - currentTime;

            if (duration < SHOW_TIME_MIN) {
                try {
                    Thread.sleep(SHOW_TIME_MIN - duration);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // yyyyMMdd read as an integer compares in date order because its width is fixed.
            int nowDate = Integer.valueOf((new SimpleDateFormat("yyyyMMdd")).format(new Date()));

            if(nowDate > DATE_ENDPOINT) {
                InitInter();
            }else{
                StartMainActivity();
            }
        }
    }

    private void StartMainActivity(){
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, MainActivity.class);
        startActivity(intent);
        // finish removes the splash, so pressing back from MainActivity does not return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling the superclass keeps the back key from starting the
        // default back handling, so the splash is not dismissed this way.
        if(KeyEvent.KEYCODE_BACK == keyCode){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The analytics session follows the activity lifecycle, paired with the call in onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
