package com.cat.simulatioo;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Response bodies kept in the app's cache dir, one file per url.
 */
public class UrlCache {

    private static File file(Context context, String url) {
        return new File(context.getCacheDir(), "url_" + Integer.toHexString(url.hashCode()));
    }

    /**
     * The body stored for url when it is younger than maxAge milliseconds, else null.
     */
    public static String getUrlCache(Context context, String url, long maxAge) {
        File f = file(context, url);
        if (!f.isFile() || System.currentTimeMillis() - f.lastModified() >= maxAge) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static void setUrlCache(Context context, String body, String url) {
        try {
            Files.write(file(context, url).toPath(), body.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
        }
    }
}
