/*
 * Builds a padded text view in code, with no layout file, showing the app name and, on the next
 * line, the installed version name.
 */
package com.cat.simulatioo;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and its version name.
 */
public class AboutActivity extends BaseClass {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stays empty when the package lookup throws, so the text then ends with a bare newline.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setTextSize(20);
        text.setText(getString(R.string.app_name) + "\n" + version);
        setContentView(text);
    }
}
