/*
 * Calls WebJsInterface as the page's script would, with its WebView shown in a Robolectric
 * activity. Each call back into the page is read as the last URL the view loaded, after the main
 * looper idles. The cache test expects the offline message when the saved JSON is empty, and
 * escaped quotes and newlines otherwise. The tracking test reads the last log line under the
 * Ralsavia tag.
 */
package com.ralsavia.paperlitcore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** The rules of the web pages' JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class WebJsInterfaceTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WebView web = new WebView(activity);
    /**
     * The bridge keeps its cache in the "pages" preferences; mode 0 is MODE_PRIVATE.
     */
    private final WebJsInterface bridge = new WebJsInterface(activity.getSharedPreferences("pages", 0), web);

    @Before
    public void showThePage() {
        activity.setContentView(web); // the bridge posts its calls to the page through the shown view
    }

    @Test
    public void cacheAnswersWithTheSavedJsonEscapedOrElseTheOfflineMessage() {
        // An empty string saved counts as nothing cached.
        bridge.saveJsonToCache("feed", "");
        bridge.requestJsonFromCache("feed", "feed");
        assertEquals("javascript: noJsonToLoad('" + activity.getString(R.string.sp_offline_mesage) + "', 'feed')", page());
        bridge.saveJsonToCache("feed", "it's\n");
        bridge.requestJsonFromCache("feed", "feed");
        // The apostrophe and newline come back as backslash escapes, so the JSON stays inside the
        // single-quoted JS string.
        assertEquals("javascript: loadJsonFromCache('it\\'s\\n','feed', 'feed')", page());
    }

    @Test
    public void readEventIsFeaturedOnlyForThatFormatAndMediaTakeThePagesName() {
        // Event data arrives as Base64 of a JSON object; only the format "FEATURED Article" gives
        // featuredArticleRead.
        bridge.trackReadFeaturedArticle(base64("{format:'FEATURED Article',articleId:'a1',articleTitle:'Storm'}"));
        assertEquals("Analytics featuredArticleRead: a1 Storm (FEATURED Article)", lastLog());
        bridge.trackReadFeaturedArticle(base64("{articleId:'a2',articleTitle:'Trails'}"));
        // With no format the event is articleRead, and the format is logged as null.
        assertEquals("Analytics articleRead: a2 Trails (null)", lastLog());
        // For media the event's name is taken from eventName.
        bridge.trackReadMediaArticle(base64("{eventName:'videoPlayed',articleId:'m1',articleTitle:'Port',format:'video'}"));
        assertEquals("Analytics videoPlayed: m1 Port (video)", lastLog());
        bridge.trackTemplate6AdvClick(""); // no data: nothing tracked
        assertEquals("Analytics videoPlayed: m1 Port (video)", lastLog());
    }

    private String page() {
        // Runs the posted loadUrl before the view's last URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(web).getLastLoadedUrl();
    }

    private static String base64(String json) {
        // NO_WRAP keeps the encoding on one line.
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Ralsavia");
        // The last item logged; this throws if nothing was logged under the tag.
        return logs.get(logs.size() - 1).msg;
    }
}
