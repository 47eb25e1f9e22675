package com.cat.simulatioo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

/**
 * Runs the main looper in step with the real threads (AsyncTask, OkHttp, image loading) that post
 * to it.
 */
class Screens {

    /** Idles the main looper for about ms of real and fake time. */
    static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** The next activity that activity starts, waiting up to ms for it; null when none. */
    static Intent waitForStart(Activity activity, long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            settle(50);
        }
        return null;
    }
}
