/*
 * Covers the splash screen, the article list inside MainActivity, the topic screen, and
 * TestFragment hosted in AboutActivity. Tests seed the cat index cache with JSON built by index(),
 * open activities through the base class, and wait with Screens for the splash's delayed start of
 * MainActivity. They check intents, text, visibility, clipboard, toasts and dialogs. Backdating
 * the files in the cache dir forces the next open to fetch from the server.
 */
package com.cat.simulatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

/**
 * The splash, the article page and the topic screen.
 */
public class SplashArticleTest extends AppTest {

    /**
     * Cache key of the cat index; both seeding and lookups use it.
     */
    private static final String INDEX = "http://api.cathost.example/api.index.php?ver=3";
    private static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each article is an id|title|shot1|memo|time|detail string. Splitting with limit -1 keeps
     * trailing empty fields, and all six fields are fed to String.format, so fewer than six makes
     * the format throw. For example "4|New D|...|Detail D" becomes id "4" and detail "Detail D";
     * total is the number of articles.
     */
    private static String index(String pst, String... articles) {
        StringBuilder json = new StringBuilder("{\"headline\":[],\"total\":" + articles.length
                + ",\"item\":[],\"cat\":[],\"pst\":\"" + pst + "\",\"article\":[");
        for (int i = 0; i < articles.length; i++) {
            String[] f = articles[i].split("\\|", -1);
            json.append(i > 0 ? "," : "").append(String.format("{\"id\":\"%s\",\"title\":\"%s\",\"shot1\":\"%s\","
                    + "\"memo\":\"%s\",\"time\":\"%s\",\"detail\":\"%s\"}", (Object[]) f));
        }
        return json.append("]}").toString();
    }

    @Test
    public void splashWaitsThenTheInterstitialOpensMainOnce() throws Exception {
        long start = System.nanoTime();
        SplashActivity splash = open(SplashActivity.class);
        assertFalse("Back does nothing", splash.onKeyDown(KeyEvent.KEYCODE_BACK, BACK));
        Intent main = Screens.waitForStart(splash, 6000);
        // The nanoTime difference divided by 1000000 gives milliseconds, so MainActivity must not
        // start before 2188 ms have passed.
        assertTrue("up at least 2188 ms", (System.nanoTime() - start) / 1000000 >= 2188);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // A non-null mInterstitialAd shows the start went through the interstitial; the 1500 ms
        // settle then covers the ad's later close, which must not start MainActivity a second
        // time.
        assertNotNull("through the interstitial", ReflectionHelpers.getField(splash, "mInterstitialAd"));
        Screens.settle(1500);
        assertNull("MainActivity once", shadowOf(app).getNextStartedActivity());
        // pasteString holds the index's pst value, here the server's; the cache must now hold the
        // fetched index under a 600000 ms age limit.
        assertEquals("Meow meow!", splash.pasteString);
        assertTrue(UrlCache.getUrlCache(app, INDEX, 600000).contains("Why cats purr"));
    }

    @Test
    public void aFreshCacheIsReadAndAStaleOneIsFetchedAgain() throws Exception {
        // Seeded with pst "cached" and no articles; the splash takes pst from this fresh cache and
        // leaves iReloadMain at 0.
        UrlCache.setUrlCache(app, index("cached"), INDEX);
        SplashActivity splash = open(SplashActivity.class);
        Screens.waitForStart(splash, 6000);
        assertEquals("cached", splash.pasteString);
        assertEquals(0, splash.iReloadMain);

        // 601000 ms is one second past the 600000 ms age used for this index, so the reopened
        // splash refetches and pst becomes the server's value.
        for (File cached : app.getCacheDir().listFiles()) {
            cached.setLastModified(System.currentTimeMillis() - 601000);
        }
        splash = open(SplashActivity.class);
        Screens.waitForStart(splash, 6000);
        assertEquals("Meow meow!", splash.pasteString);
        assertTrue(UrlCache.getUrlCache(app, INDEX, 600000).contains("Why cats purr"));
    }

    @Test
    public void articlesListNewestFirstAndATapShowsTheTopic() throws Exception {
        // Articles 2 and 4 share a later time than 1 and 3. Sorting newest first while keeping
        // input order on ties gives New B, New D, Old A, Old C.
        UrlCache.setUrlCache(app, index("p", "1|Old A|http://s.imagestore.example/cat/purr.jpg|By A|2026-01-01 10:00|a",
                "2|New B|http://s.imagestore.example/cat/purr.jpg|By B|2026-03-01 10:00|b",
                "3|Old C|http://s.imagestore.example/cat/purr.jpg|By C|2026-01-01 10:00|c",
                "4|New D|http://s.imagestore.example/cat/kitten.jpg|By D|2026-03-01 10:00|Detail D"), INDEX);
        MainActivity main = open(MainActivity.class);
        shadowOf(app).clearNextStartedActivities();
        ListView list = null;
        // The article list is found by type among MainActivity's fragments rather than by
        // position.
        for (Fragment page : main.getSupportFragmentManager().getFragments()) {
            if (page instanceof ArticleFragment) {
                list = page.getView().findViewById(R.id.listArticle);
            }
        }
        String titles = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles += ((Map<?, ?>) list.getAdapter().getItem(i)).get("title") + ",";
        }
        assertEquals("equal dates keep their order", "New B,New D,Old A,Old C,", titles);

        // Position 1 is New D, so its id "4" goes out in the intent, which is then used to open
        // the topic screen.
        list.performItemClick(null, 1, 1);
        Intent intent = started(TiebaActivity.class);
        assertEquals("4", intent.getStringExtra("id"));
        TiebaActivity topic = open(TiebaActivity.class, intent);
        assertEquals("New D", ((TextView) topic.findViewById(R.id.textViewTopicTitle)).getText().toString());
        // The memo line joins memo and time with two spaces, and the detail gets two CRLF pairs
        // appended; the picture shows because shot1 is non-empty.
        assertEquals("By D  2026-03-01 10:00", ((TextView) topic.findViewById(R.id.textViewTopicMemo)).getText().toString());
        assertEquals("Detail D\r\n\r\n", ((TextView) topic.findViewById(R.id.textViewDetail)).getText().toString());
        assertEquals(View.VISIBLE, topic.findViewById(R.id.imgCatDetail).getVisibility());

        // Long-pressing the title vibrates and opens a dialog whose item 0 copies the title and
        // shows the emo_txt toast.
        topic.findViewById(R.id.textViewTopicTitle).performLongClick();
        assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(0);
        assertEquals("New D", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        assertEquals(app.getString(R.string.emo_txt), ShadowToast.getTextOfLatestToast());

        // Item 1 of the detail's dialog starts a chooser; its wrapped intent's text is the title,
        // four horizontal bars and then the detail.
        topic.findViewById(R.id.textViewDetail).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("New D\u2015\u2015\u2015\u2015Detail D", share.getStringExtra(Intent.EXTRA_TEXT));

        // 600 ms outlasts the 500 ms delay before a banner load is reported, so the banner is
        // visible by then.
        Screens.settle(600);
        assertEquals("banner", View.VISIBLE, topic.findViewById(R.id.mobView).getVisibility());
        topic.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
        assertTrue(topic.isFinishing());

        // Reusing the same intent with an empty shot1 must hide the picture.
        intent.putExtra("shot1", "");
        assertEquals(View.GONE, open(TiebaActivity.class, intent).findViewById(R.id.imgCatDetail).getVisibility());
    }

    @Test
    public void testFragmentShowsItsTextOrSomeone() {
        // Two TestFragments go into AboutActivity's content view, one built with "hello" and one
        // bare; getFragments lists them in the order they were added, and the bare one shows
        // "someone".
        AboutActivity host = open(AboutActivity.class);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, TestFragment.newInstance("hello")).commitNow();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new TestFragment(), "bare").commitNow();
        String texts = "";
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            texts += ((TextView) page.getView().findViewById(R.id.tv)).getText() + ",";
        }
        assertEquals("hello,someone,", texts);
    }
}
