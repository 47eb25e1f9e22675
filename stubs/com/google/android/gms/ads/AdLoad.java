// Stand-in for the ads SDK (not served here): one pending load, reported as loaded later on the
// main thread; a newer load replaces one still pending.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

class AdLoad implements Runnable {
    static final long DELAY_MS = 500;
    final Handler handler = new Handler(Looper.getMainLooper());
    AdListener listener = new AdListener();

    void load() {
        handler.removeCallbacks(this);
        handler.postDelayed(this, DELAY_MS);
    }

    void drop() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void run() {
        listener.onAdLoaded();
    }
}
