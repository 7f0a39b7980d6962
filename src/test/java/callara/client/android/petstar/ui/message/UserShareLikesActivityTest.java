/*
 * Robolectric tests of UserShareLikesActivity's likes list, served by a StubServer that each test
 * starts and tearDown stops. They bind rows through the adapter's getView and check rows with one
 * or several liked pictures and picture taps. They also check a recycled row whose shares became
 * empty or null, a nickname change sent as a UserNoteEvent on the common event bus, and an item
 * tap opening the user's space. Further checks cover a refresh followed by cursor paging, and a
 * fail view whose tap retries into the empty text.
 */
package callara.client.android.petstar.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import callara.client.android.library.TestSupport;
import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.bean.LikeUserBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.events.person.UserNoteEvent;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ShareSeed;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.share.ShareDetailActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonArray;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import yourpet.client.android.corelibrary.EventBusUtil;

@RunWith(RobolectricTestRunner.class)
public class UserShareLikesActivityTest {
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Reads the text of the TextView with the given id inside a bound row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void singleAndMultiRowsRenamedByNoteEvent() throws Exception {
        UserShareLikesActivity activity = Robolectric.buildActivity(UserShareLikesActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.likes_list_view);
        TestSupport.await(() -> list.getAdapter().getCount() == 4); // 3 rows and the footer

        // getView with a null convertView builds a new row straight from the adapter, whether or
        // not the list has laid it out.
        View multi = list.getAdapter().getView(1, null, list);
        assertEquals("毛球爸", text(multi, R.id.nickname));
        assertEquals("赞了你2张图片", text(multi, R.id.like_content));
        // The pictures sit in the first child of the shares view, so the child count equals the
        // number of liked pictures.
        ViewGroup pictures = (ViewGroup) ((ViewGroup) multi.findViewById(R.id.shares_recycler_view)).getChildAt(0);
        assertEquals(2, pictures.getChildCount());
        // A 480 px exact width with unspecified height, followed by layout, gives the row real
        // sizes. Without this the picture's width and height would stay 0.
        multi.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        multi.layout(0, 0, 480, multi.getMeasuredHeight());
        View picture = pictures.getChildAt(0).findViewById(R.id.img);
        assertTrue(picture.getWidth() > 1 && picture.getHeight() > 1);
        picture.performClick();
        assertEquals(ShareDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Row 2 is a single-share like, and its share carries no video flag.
        assertEquals(View.GONE, list.getAdapter().getView(2, null, list).findViewById(R.id.video_flag).getVisibility());
        // a like whose shares are gone: the recycled single row keeps no picture to open
        View single = list.getAdapter().getView(2, null, list);
        LikeUserBean gone = (LikeUserBean) list.getAdapter().getItem(2);
        gone.shares = new ArrayList<>();
        // The first getView built the row with a picture. Binding the same view again with an
        // empty list, and then with null shares, checks that rebinding clears the earlier click
        // target.
        list.getAdapter().getView(2, single, list);
        gone.shares = null;
        list.getAdapter().getView(2, single, list).findViewById(R.id.img).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Row 1 belongs to uid 1002, so an event for that uid should rename it.
        UserBean renamed = new UserBean();
        renamed.uid = 1002;
        renamed.nickName = "球球爸爸";
        EventBusUtil.getInstance().getCommonEventBus().post(new UserNoteEvent(renamed));
        // A freshly bound row shows the new name, which means the adapter's data changed and not
        // just a view.
        assertEquals("球球爸爸", text(list.getAdapter().getView(1, null, list), R.id.nickname));

        // Position 1 with id 0 makes the list run its item-click handler for that row.
        list.performItemClick(multi, 1, 0);
        assertEquals(UserSpaceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // 23 likers: a refresh brings the first 20, the end of the list the next page by cursor
        ShareSeed.likers(server, 20);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.pull_to_refresh))).onRefresh();
        // 21 is the first 20 likers plus the footer row.
        TestSupport.await(() -> list.getAdapter().getCount() == 21);
        // Selecting the footer and then laying the list out 480 by 800 px brings the end into
        // view. That asks for the next page by cursor: 23 rows plus the footer gives 24.
        list.setSelection(20);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TestSupport.await(() -> list.getAdapter().getCount() == 24);
    }

    @Test
    public void failViewRetriesThenShowsEmptyText() {
        // The real base url is saved so it can be restored before the retry.
        String url = WebUrlConfig.getApiBaseUrl();
        // Nothing answers on port 1 at the loopback address, so the first load fails and the fail
        // text shows.
        WebUrlConfig.setApiBaseUrl("http://127.0.0.1:1/");
        UserShareLikesActivity activity = Robolectric.buildActivity(UserShareLikesActivity.class).setup().get();
        View loading = activity.findViewById(R.id.loadingView);
        TestSupport.await(() -> ((TextView) ((ViewGroup) loading).getChildAt(1)).getText().toString().equals("网络连接失败"));

        // Every share gets an empty likes array, so the retry succeeds with no likes.
        for (JsonElement share : server.array("share", "shares")) {
            share.getAsJsonObject().add("likes", new JsonArray());
        }
        // The url must be restored before the tap, otherwise the retry would fail again.
        WebUrlConfig.setApiBaseUrl(url);
        loading.performClick();
        TestSupport.await(() -> ((TextView) ((ViewGroup) loading).getChildAt(1)).getText().toString().equals("您还没有收到点赞，快去发布分享吧"));
        // The loading view stays on screen to carry the empty text.
        assertEquals(View.VISIBLE, loading.getVisibility());
    }
}
