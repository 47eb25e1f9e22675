/*
 * start walks from activity to activity by reading the intent each one fires, then steps through
 * every pager page. show settles the UI, prints the visible texts that collectTexts gathers depth
 * first, and draws the decor view into a bitmap. Each screen gets a fixed PNG name, so a run
 * overwrites the previous run's files.
 */
package com.cat.simulatioo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/**
 * The start: Robolectric hosts the app, so this does a phone launcher's part. It starts the stub
 * server, points the JVM's proxy at it, launches the manifest's launcher activity and builds each
 * activity that the current one starts, until MainActivity shows. It prints each screen and writes
 * a PNG of it under target/screens/. Run it with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer server = new StubServer(0, new File("stubs/stubserver/data"));
        // The proxy is set before the first activity is built, so the app's HTTP requests already
        // go to the stub server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage("com.cat.simulatioo");
            // The launcher class comes from the manifest's launch intent rather than a fixed
            // class; asSubclass fails if it is not an Activity.
            Activity current = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
            show(current, "splash");
            while (!(current instanceof MainActivity)) {
                // A null result fails the run, naming the activity that started nothing, instead
                // of looping on it.
                Intent next = Screens.waitForStart(current, 10000);
                if (next == null) {
                    throw new AssertionError(current + " started nothing");
                }
                System.out.println("-> " + next.getComponent().getShortClassName());
                current = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            }
            ViewPager pager = current.findViewById(R.id.viewPager);
            for (int page = 0; page < pager.getAdapter().getCount(); page++) {
                // Passing false skips the scroll animation; the settle after it gives the page
                // time to fill before its screenshot.
                pager.setCurrentItem(page, false);
                Screens.settle(3000);
                show(current, "main-page" + (page + 1));
            }
        } finally {
            // Stops the server even when an assertion or a launch fails.
            server.stop();
        }
    }

    private static void show(Activity activity, String name) throws Exception {
        Screens.settle(500);
        View decor = activity.getWindow().getDecorView();
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + name + "):" + texts);
        // The bitmap takes the decor's laid-out size, so the PNG matches the window.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not shown or has no visible area is skipped along with all its children,
        // so off-screen pages add no text.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
