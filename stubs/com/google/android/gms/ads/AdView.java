// Stand-in for the ads SDK (not served here): a plain box of the ad's size with the word "Ad";
// a load is reported later, a tap reports the ad opened.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {
    private final AdLoad load = new AdLoad();

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(0xFFFFE082);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load.listener.onAdOpened();
            }
        });
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize size) {
        float dp = getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(size.width < 0 ? ViewGroup.LayoutParams.MATCH_PARENT
                : (int) (size.width * dp), (int) (size.height * dp)));
    }

    public void loadAd(AdRequest request) {
        load.load();
    }

    public void setAdListener(AdListener listener) {
        load.listener = listener;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        load.drop();
    }
}
