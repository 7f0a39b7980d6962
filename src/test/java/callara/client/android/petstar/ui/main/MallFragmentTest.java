/*
 * Robolectric tests that start MainActivity against a local StubServer and check its mall list.
 * The tests cover the first page's row types, the rotating ad banner, row and menu taps that open
 * PublicWebViewActivity, paging up to the server's count, pull-to-refresh that skips the cache,
 * restoring rows after recreation, and the empty, fail, retry and cached states. The tests change
 * `server.data` to shape what the server answers. They read `server.calls`, a count of requests
 * per path, to show when the screen did or did not ask again.
 */
package callara.client.android.petstar.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import callara.client.android.library.TestSupport;
import callara.client.android.library.bean.MallScenesBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.AdsView;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.loadingview.LoadingView;
import callara.client.android.uilibrary.title.TitleBar;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MallFragmentTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own running server, which
     * tearDown stops. The field is not final because emptyFailRetryAndCache stops the server and
     * assigns a new one.
     */
    private StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The adapter is looked up from the activity on every call, so after a recreate it returns the
     * new screen's adapter rather than the old one.
     */
    private static CommonRcvAdapter<MallScenesBean> adapter(MainActivity activity) {
        return (CommonRcvAdapter<MallScenesBean>) ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter();
    }

    /**
     * Returns the loading view's message, which is its second child, while that view is visible.
     * It returns null once the view is hidden, and the tests read null as "the list is showing".
     */
    private static String stateText(MainActivity activity) {
        LoadingView loadingView = activity.findViewById(R.id.loadingView);
        return loadingView.getVisibility() == View.VISIBLE ? ((TextView) loadingView.getChildAt(1)).getText().toString() : null;
    }

    /**
     * Starts at 0 before the first request, because getOrDefault covers a path the server has not
     * seen yet.
     */
    private int mallCalls() {
        return server.calls.getOrDefault("mall/info", 0);
    }

    @Test
    public void firstPageRowsBannerTapsAndMenu() {
        // setup() runs create, start and resume, and that is what sends the first page request.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CommonRcvAdapter<MallScenesBean> adapter = adapter(activity);
        TestSupport.await(() -> adapter.getDataCount() == 20);
        // Position 0 holds the header, so data row n sits at adapter position n. Positions 1 to 6
        // carry view types 1 to 6.
        assertEquals(CommonRcvAdapter.VIEW_TYPE_HEAD, adapter.getItemViewType(0));
        for (int type = 1; type <= 6; type++) {
            assertEquals(type, adapter.getItemViewType(type));
        }
        assertEquals(0, adapter.getItemViewType(10)); // modelId 7: no layout, an empty row
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        TestSupport.await(() -> list.findViewById(R.id.ad_view) != null);
        AdsView banner = list.findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // two ads: from its first showing the banner turns to the next every 3 s
        assertTrue(banner.getController().toString().contains("ad/1.png"));
        // Advances the main looper clock by 3 s, which runs the banner's posted switch without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(banner.getController().toString().contains("ad/2.png"));

        // second image of the four-image row -> web view with its url
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.img_1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(PublicWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8787/mall/goods/2", web.getStringExtra("url"));
        // Building the web screen from the captured intent shows that the url reaches the WebView,
        // which is the second child of the content root.
        PublicWebViewActivity webActivity = Robolectric.buildActivity(PublicWebViewActivity.class, web).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) webActivity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://127.0.0.1:8787/mall/goods/2", shadowOf((WebView) root.getChildAt(1)).getLastLoadedUrl());

        // the menu opens the category with the user's id and counts statistic 14000
        ((TitleBar) activity.findViewById(R.id.titleBar_mall)).getChildAt(2).performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1:8787/mall/category?uid=1001", category.getStringExtra("url"));
        assertEquals("商品分类", category.getStringExtra("title"));
        // The statistic is sent without blocking, so the test waits for key 14000 to appear on the
        // server instead of asserting at once.
        TestSupport.await(() -> server.data.getAsJsonObject("statistics").getAsJsonObject("counts").has("14000"));
    }

    @Test
    public void loadMoreRefreshAndRestore() throws Exception {
        // The controller is kept so the same screen can be recreated at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        CommonRcvAdapter<MallScenesBean> adapter = adapter(controller.get());
        TestSupport.await(() -> adapter.getDataCount() == 20);
        RecyclerView list = controller.get().findViewById(R.id.recycler_view);
        // Reaching the last item asks for the next page; the total of 24 is the server's count.
        list.scrollToPosition(adapter.getItemCount() - 1);
        TestSupport.await(() -> adapter.getDataCount() == 24);
        // all `count` rows in: another scroll to the end asks for no further page
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Idling and then sleeping gives any extra request time to reach the server, so the count
        // of exactly 2 (first page plus second page) means no third page was asked for.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(2, mallCalls());
        list.scrollToPosition(0);

        // pull-to-refresh asks the server again, skipping the cache: a failed one keeps the 24 rows
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(controller.get().findViewById(R.id.pull_to_refresh));
        // With the scenes key gone, the next answer has no rows. The removed array is kept so it
        // can be put back for the second refresh.
        JsonElement saved = server.data.getAsJsonObject("mall").remove("scenes");
        refresh.onRefresh();
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(24, adapter.getDataCount()); // a cache replay would have shown its 20
        server.data.getAsJsonObject("mall").add("scenes", saved);
        JsonArray scenes = server.data.getAsJsonObject("mall").getAsJsonArray("scenes");
        // Dropping the first scene turns the first row's modelId into 2. A first row with modelId
        // 2 can only come from a fresh server answer, not from the 24 rows already shown or the
        // cached first page.
        scenes.remove(0);
        int calls = mallCalls();
        refresh.onRefresh();
        TestSupport.await(() -> adapter.getDataCount() == 20 && adapter.getData().get(0).modelId == 2);
        // Exactly one request per refresh.
        assertEquals(calls + 1, mallCalls());

        // the rows survive a restart of the screen without asking again
        controller.recreate();
        CommonRcvAdapter<MallScenesBean> restored = adapter(controller.get());
        TestSupport.await(() -> restored.getDataCount() == 20);
        assertEquals(2, restored.getData().get(0).modelId);
        assertEquals(calls + 1, mallCalls());
    }

    @Test
    public void emptyFailRetryAndCache() {
        // An empty scenes array makes the first load show the empty-state text.
        server.data.getAsJsonObject("mall").add("scenes", new JsonArray());
        MainActivity empty = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> "没有数据哦".equals(stateText(empty)));

        // no server: the cached empty page, then the fail view; a tap on it retries
        server.stop();
        MainActivity failed = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> "网络连接失败".equals(stateText(failed)));
        // Reassigning the field means tearDown stops this new server.
        server = TestSupport.startServer();
        failed.findViewById(R.id.loadingView).performClick();
        // stateText being null means the loading view has hidden after the retry filled the list.
        TestSupport.await(() -> adapter(failed).getDataCount() == 20 && stateText(failed) == null);

        // no server again: the cached rows stay and the error is only toasted
        server.stop();
        // The cache now holds the 20 rows from the retry, so this screen shows them and only
        // toasts the failure.
        MainActivity cached = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.await(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, adapter(cached).getDataCount());
        // The nested scenes survive the cache round trip, not just the row count.
        assertNotNull(adapter(cached).getData().get(0).scenes);
    }
}
