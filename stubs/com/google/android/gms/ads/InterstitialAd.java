// Stand-in for the ads SDK (not served here): a load is reported later; show reports the ad
// opened, then closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdLoad load = new AdLoad();

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void loadAd(AdRequest request) {
        load.load();
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    public void show() {
        load.listener.onAdOpened();
        load.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                load.listener.onAdClosed();
            }
        }, AdLoad.DELAY_MS);
    }
}
