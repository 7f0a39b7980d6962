/*
 * Drives ShopListActivity in Robolectric against a stub server. The first test loads two pages of
 * shops, opens a shop's detail screen and then the map screen from the title bar. It also triggers
 * a pull-to-refresh and checks the screens show the server's current data. The second test covers
 * an empty category and a launch with no extras. Each test changes server rows only after the
 * screens have loaded, so a matching value on screen proves a fresh request was made.
 */
package callara.client.android.petstar.ui.find.cityshop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import callara.client.android.library.TestSupport;
import callara.client.android.library.bean.BusinessBean;
import callara.client.android.petstar.R;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopListActivityTest {
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Only categoryId varies between tests; the name, city and coordinate extras are fixed.
     */
    private static Intent shops(long categoryId) {
        Intent intent = new Intent();
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryName", "宠物医院");
        intent.putExtra("cityid", 1);
        intent.putExtra("latitude", 39904200L);
        intent.putExtra("longitude", 116407400L);
        return intent;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Scrolls to the last row and lays the list out, which asks for the next page. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last adapter position, the load-more foot, and then measuring and laying
        // out at a fixed 480 by 800 makes the list bind rows at the new selection.
        list.setSelection(list.getAdapter().getCount() - 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void pagesLoadMoreAndOpenTheShop() throws Exception {
        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class, shops(11)).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.recycler_view);
        TestSupport.await(() -> list.getAdapter().getCount() == 21); // 20 rows + the load-more foot
        assertEquals("安心动物医院(石景山二店)", text(list.getAdapter().getView(0, null, list).findViewById(R.id.name)));

        scrollToEnd(list);
        TestSupport.await(() -> list.getAdapter().getCount() == 26); // all 26, no foot
        // Exactly two requests reached the business-list endpoint: the first page and the one
        // load-more.
        assertEquals(2, (int) server.calls.get("city/businesses"));

        // a row opens the detail of that shop, which shows what the server holds now
        BusinessBean last = (BusinessBean) list.getAdapter().getItem(25);
        // The phone number is added on the server only after the list loaded. The detail screen's
        // text can therefore show it only if that screen fetches the shop by id itself.
        StubServer.find(server.array("city", "shops"), "id", last.id, "").addProperty("tel", "010-12345678");
        list.getAdapter().getView(25, null, list).performClick();
        Intent detailIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(last.id, detailIntent.getLongExtra("businessId", 0));
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, detailIntent).setup().get();
        TestSupport.await(() -> text(detail.findViewById(R.id.shop_info)).contains("电话：010-12345678"));
        assertTrue(text(detail.findViewById(R.id.shop_info)).startsWith(last.name));

        // the location button: the shops with their coordinates, centred on the first one; the
        // server's list replaces the one the intent carries
        long firstId = ((BusinessBean) list.getAdapter().getItem(0)).id;
        StubServer.find(server.array("city", "shops"), "id", firstId, "").addProperty("name", "改名医院");
        ((ViewGroup) activity.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        Intent mapIntent = shadowOf(activity).getNextStartedActivity();
        // The intent's latitude is the first shop's, the point the map centres on.
        assertEquals(39.8942, mapIntent.getDoubleExtra("latitude", 0), 1e-9);
        ShopLocationActivity map = Robolectric.buildActivity(ShopLocationActivity.class, mapIntent).setup().get();
        // The map screen requests its own list from the businessMap endpoint instead of relying
        // only on the intent.
        TestSupport.await(() -> server.calls.containsKey("city/businessMap"));
        ListView mapList = (ListView) map.findViewById(R.id.recycler_view);
        TestSupport.await(() -> mapList.getAdapter().getCount() == 26);
        // Coordinates are shown as degrees with four decimal places.
        assertEquals("纬度 39.8942，经度 116.4274", text(mapList.getAdapter().getView(0, null, mapList).findViewById(R.id.location)));
        TestSupport.await(() -> text(mapList.getAdapter().getView(0, null, mapList).findViewById(R.id.name)).equals("改名医院"));

        // pull-to-refresh shows the new name too
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.pull_to_refresh))).onRefresh();
        // The refreshed list shows the renamed first shop, so a refresh asks the server again
        // instead of reusing the rows it already holds.
        TestSupport.await(() -> text(list.getAdapter().getView(0, null, list).findViewById(R.id.name)).equals("改名医院"));
    }

    @Test
    public void emptyCategoryAndMissingId() {
        ShopListActivity activity = Robolectric.buildActivity(ShopListActivity.class, shops(13)).setup().get();
        ViewGroup loadingView = (ViewGroup) activity.findViewById(R.id.loadingView);
        // Category 13 has no shops; child 1 of the loading view shows the empty-category message.
        TestSupport.await(() -> text(loadingView.getChildAt(1)).equals("此分类暂无商家，看看其它吧"));

        // nothing shown: the 4-argument form, no centre
        ((ViewGroup) activity.findViewById(R.id.titleBar)).getChildAt(2).performClick();
        Intent mapIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShopLocationActivity.class.getName(), mapIntent.getComponent().getClassName());
        // With a default of -1, reading 0 shows a latitude extra of 0 is present in the intent.
        assertEquals(0, mapIntent.getDoubleExtra("latitude", -1), 0);

        // Started with no intent extras, the activity finishes itself during setup.
        assertTrue(Robolectric.buildActivity(ShopListActivity.class).setup().get().isFinishing());
    }
}
