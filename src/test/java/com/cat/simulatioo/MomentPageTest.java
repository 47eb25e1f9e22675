/*
 * Drives the video page of MainActivity and the screens it opens under Robolectric, with the app's
 * HTTP requests answered by the local server that the base class holds. Each test opens the page
 * through openPage and lets the main looper and background threads run with Screens.settle. It
 * then checks the list adapter, view visibility, the URL cache and the intents that were started.
 * Several tests stop the server partway through and restart it in a finally block, so later tests
 * still find it running. The cache files in the app's cache dir are shared state that tests write,
 * read and backdate.
 */
package com.cat.simulatioo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The video page against the stub server, and the screens it opens.
 */
public class MomentPageTest extends AppTest {

    /**
     * Cache key for the video index; UrlCache entries are written and looked up by this URL.
     */
    private static final String INDEX = "http://api.petclips.example/api.index.video.php";
    /**
     * A cached index with one headline and one article, so the page built from it has the header
     * row plus one video row, 2 rows in all.
     */
    private static final String ONE_VIDEO = "{\"headline\":[{\"pos\":\"2\",\"photo\":\"http://img.petclips.example/headline/kitten-week.jpg\","
            + "\"url\":\"u\",\"caption\":\"Cached\"}],\"total\":1,\"article\":[{\"id\":\"7\",\"url\":\"v\",\"poster\":\"p\",\"count\":\"5\"}]}";

    private final Application app = RuntimeEnvironment.getApplication();

    private MomentFragment openPage() throws InterruptedException {
        MainActivity main = open(MainActivity.class);
        // Clearing the recorded starts means a later started(...) check sees only what a tap
        // opened; the 2000 ms settle gives the first index fetch and the image loads time to post
        // back.
        shadowOf(app).clearNextStartedActivities();
        Screens.settle(2000);
        // The fragment at index 1 is taken as the video page, so this depends on the order in
        // which MainActivity adds its fragments.
        return (MomentFragment) main.getSupportFragmentManager().getFragments().get(1);
    }

    private static ListView list(MomentFragment page) {
        return page.getView().findViewById(R.id.ListViewMoment);
    }

    @Test
    public void firstStartShowsTheServersVideosAndAPullShowsThemFromTheCache() throws Exception {
        MomentFragment page = openPage();
        assertEquals(View.GONE, page.getView().findViewById(R.id.LoadingMoment).getVisibility());
        ListView list = list(page);
        // Row 0 is the header, so a first page of three videos gives 4; item 1 is the first video,
        // and its "top" entry holds the play count text.
        assertEquals("header and three videos", 4, list.getAdapter().getCount());
        assertEquals("1520 plays", ((HashMap<?, ?>) list.getAdapter().getItem(1)).get("top"));
        assertEquals("Kitten week", ((TextView) page.getView().findViewById(R.id.textMomentHotCaption)).getText().toString());
        // A non-null entry under a 60000 ms age limit shows that the fetched index was written to
        // the cache.
        assertNotNull(UrlCache.getUrlCache(app, INDEX, 60000));
        // The blur view's private image field is read by reflection; non-null means the headline
        // picture was drawn into it.
        assertNotNull("blurred strip", ReflectionHelpers.getField(page.getView().findViewById(R.id.blur_image), "image"));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.mobView).getVisibility());

        // With the server down, the refresh can only refill from the cache written above, so the
        // count must stay 4; the finally restarts the server for later tests even if the assertion
        // fails.
        server.stop();
        try {
            page.onRefresh();
            Screens.settle(100);
            assertEquals(4, list.getAdapter().getCount());
        } finally {
            startServer();
        }
    }

    @Test
    public void aFreshCacheIsShownAndAStaleOneIsFetchedAgain() throws Exception {
        UrlCache.setUrlCache(app, ONE_VIDEO, INDEX);
        MomentFragment page = openPage();
        assertEquals(2, list(page).getAdapter().getCount());

        // Backdating every cache file by 7600000 ms, a little over two hours, makes the seeded
        // entry stale, so the refresh must refetch and show the server's header plus three videos
        // instead of the single cached one.
        for (File cached : app.getCacheDir().listFiles()) {
            cached.setLastModified(System.currentTimeMillis() - 7600000);
        }
        page.onRefresh();
        Screens.settle(1500);
        assertEquals(4, list(page).getAdapter().getCount());
    }

    @Test
    public void aFailedLoadEndsAndTheLastRowLoadsTheNextPage() throws Exception {
        // Opening with the server down checks that a failed load still hides the loading
        // indicator.
        server.stop();
        MomentFragment page = openPage();
        assertEquals(View.GONE, page.getView().findViewById(R.id.LoadingMoment).getVisibility());
        startServer();
        page.onRefresh();
        Screens.settle(1500);
        ListView list = list(page);
        assertEquals("header and the first page", 4, list.getAdapter().getCount());

        // Selecting row 3, the last row, and then sending an idle scroll state makes the page ask
        // for the next page. The first try runs with the server down and must leave the 4 rows
        // untouched. The second, with the server back, appends the second page's single video as
        // row 4.
        list.setSelection(3);
        Screens.settle(100);
        server.stop();
        try {
            shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            Screens.settle(500);
        } finally {
            startServer();
        }
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Screens.settle(1000);
        assertEquals("the second page's one video", 5, list.getAdapter().getCount());
        assertEquals("260 plays", ((HashMap<?, ?>) list.getAdapter().getItem(4)).get("top"));
    }

    @Test
    public void aCountThatIsNotANumberEndsTheParseKeepingEarlierRows() throws Exception {
        MomentFragment page = openPage();
        // appListMain is read by reflection and emptied so the row count below comes only from
        // this parse.
        ArrayList<?> rows = ReflectionHelpers.getField(page, "appListMain");
        rows.clear();
        // Articles are parsed in order: "5" yields a row, the non-numeric "many" ends the parse
        // before the third article is reached, and the reload counter is left at 1.
        page.FetchListCache("{\"headline\":[],\"total\":3,\"article\":[{\"id\":\"1\",\"url\":\"v\",\"poster\":\"p\",\"count\":\"5\"},"
                + "{\"id\":\"2\",\"url\":\"v\",\"poster\":\"p\",\"count\":\"many\"},{\"id\":\"3\",\"url\":\"v\",\"poster\":\"p\",\"count\":\"6\"}]}");
        assertEquals(1, rows.size());
        assertEquals(1, (int) ReflectionHelpers.getField(page, "iReloadMain"));
    }

    @Test
    public void tapsOpenTheirScreens() throws Exception {
        MomentFragment page = openPage();
        ListView list = list(page);
        // Position 0 is the header and starts nothing; position 1 is the first video, whose id,
        // url, poster and count go out as extras.
        list.performItemClick(null, 0, 0);
        assertNull("the header is no video", shadowOf(app).getNextStartedActivity());
        list.performItemClick(null, 1, 1);
        Intent video = started(VideoActivity.class);
        assertEquals("101", video.getStringExtra("id"));
        assertEquals("http://video.petclips.example/v/101.mp4", video.getStringExtra("url"));
        assertEquals("http://img.petclips.example/poster/101.jpg", video.getStringExtra("poster"));
        assertEquals("1520 plays", video.getStringExtra("count"));

        View view = page.getView();
        // The hot picture opens the headline's story in WebActivity under its caption.
        view.findViewById(R.id.pic_momt_hot).performClick();
        Intent web = started(WebActivity.class);
        assertEquals("Kitten week", web.getStringExtra("title"));
        assertEquals("http://mp.petclips.example/story/2", web.getStringExtra("url"));
        view.findViewById(R.id.lay_category_0).performClick();
        started(EmojActivity.class);
        // Categories 1 to 3 each open a tag page whose URL is the tag text followed by /1;
        // category 0 opens the emoticon screen instead.
        int[] categories = {R.id.lay_category_1, R.id.lay_category_2, R.id.lay_category_3};
        String[] titles = {"Funny", "Kittens", "Tabby cats"};
        String[] tags = {"\u6c61", "\u732b\u54aa", "\u72f8\u82b1\u732b"};
        for (int i = 0; i < 3; i++) {
            view.findViewById(categories[i]).performClick();
            web = started(WebActivity.class);
            assertEquals(titles[i], web.getStringExtra("title"));
            assertEquals("https://mp.petclips.example/tag/" + tags[i] + "/1", web.getStringExtra("url"));
        }
        view.findViewById(R.id.frm_add_feedback).performClick();
        assertEquals("https://mp.petclips.example/feedback_cat.html", started(WebActivity.class).getStringExtra("url"));
        view.findViewById(R.id.frm_add_setting).performClick();
        started(SettingActivity.class);
        // Rate app starts a market URI that names the app's own package.
        view.findViewById(R.id.frm_rate_app).performClick();
        assertEquals("market://details?id=com.cat.simulatioo", shadowOf(app).getNextStartedActivity().getDataString());

        // Tapping the banner's first child must hide the whole banner.
        View banner = view.findViewById(R.id.mobView);
        ((android.view.ViewGroup) banner).getChildAt(0).performClick();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void videoShowsThePosterUntilReadyAndEmoticonsCopy() throws Exception {
        // The extras match the ones that tapping the first video sends.
        Intent intent = new Intent(app, VideoActivity.class).putExtra("id", "101").putExtra("url", "http://video.petclips.example/v/101.mp4")
                .putExtra("poster", "http://img.petclips.example/poster/101.jpg").putExtra("count", "1520 plays");
        VideoActivity video = open(VideoActivity.class, intent);
        assertEquals("1520 plays", ((TextView) video.findViewById(R.id.textVideoCount)).getText().toString());
        VideoView player = video.findViewById(R.id.videoView);
        assertEquals("http://video.petclips.example/v/101.mp4", shadowOf(player).getVideoURIString());
        assertEquals(View.VISIBLE, video.findViewById(R.id.imgPoster).getVisibility());
        // The provider gives every source a 1000 ms duration and no preparation delay, so
        // prepare() returns at once. The player's OnPreparedListener is then called by hand with
        // that player, after which the poster must be hidden.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        MediaPlayer media = new MediaPlayer();
        media.setDataSource("http://video.petclips.example/v/101.mp4");
        media.prepare();
        shadowOf(player).getOnPreparedListener().onPrepared(media);
        assertEquals(View.GONE, video.findViewById(R.id.imgPoster).getVisibility());

        EmojActivity emoj = open(EmojActivity.class);
        // The emoticon list is the first child of the content root; tapping position 2 copies
        // entry 2 of R.array.emoj and shows the emo_txt toast.
        ListView list = (ListView) ((android.view.ViewGroup) emoj.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(null, 2, 2);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(app.getResources().getStringArray(R.array.emoj)[2], clipboard.getText().toString());
        assertEquals(app.getString(R.string.emo_txt), ShadowToast.getTextOfLatestToast());
    }
}
