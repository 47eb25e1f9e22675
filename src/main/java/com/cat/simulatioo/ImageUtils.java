package com.cat.simulatioo;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /**
     * The screen's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Writes the bitmap to file as a PNG. It is written beside file and then renamed onto it, so
     * that a reader never finds the file half written.
     */
    public static void storeImage(Bitmap bitmap, File file) throws IOException {
        File part = File.createTempFile("part", null, file.getParentFile());
        try (FileOutputStream out = new FileOutputStream(part)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        if (!part.renameTo(file)) {
            part.delete();
            throw new IOException("Cannot rename " + part + " to " + file);
        }
    }
}
