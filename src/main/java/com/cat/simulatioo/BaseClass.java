package com.cat.simulatioo;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every activity: the day after which the whole app runs, and the status bar tint.
 */
public class BaseClass extends FragmentActivity {

    /**
     * A day as yyyyMMdd. After it the app shows all three pages and its ads; before it, one page
     * and no ads.
     */
    public static final int DATE_ENDPOINT = 20200101;

    public TintManager mTintManager = new TintManager();

    public static class TintManager {
        /**
         * Dark status bar icons when dark is true, light ones otherwise.
         */
        public void setStatusBarDarkMode(boolean dark, Activity activity) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
