/*
 * Robolectric test of StarAndPetsActivity against a stub server seeded with 20 stars. It waits for
 * the list to load, then taps two follow toggles and checks their labels, the follow data on the
 * server and a statistics count. It then taps a row's icon and first image and checks the started
 * activities and their ids, and finally scrolls to the end to check that the list grows from 20 to
 * 25 items.
 */
package callara.client.android.petstar.ui.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.TestSupport;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ShareSeed;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.share.ShareDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/**
 * The tall screen qualifier lets several rows be laid out, since findViewByPosition gives null for
 * rows that are not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class StarAndPetsActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test gets its own server, which
     * tearDown stops.
     */
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void pageFollowTapsAndLoadMore() {
        ShareSeed.stars(server, 20);
        StarAndPetsActivity activity = Robolectric.buildActivity(StarAndPetsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Both conditions are needed because row 2 is read next and must already be attached.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 2);

        // 1004 follows me but I do not follow 1004: 关注 -> 已关注 once the event arrives
        View row = list.getLayoutManager().findViewByPosition(2);
        TextView attention = row.findViewById(R.id.attention);
        assertEquals("阿飞", ((TextView) row.findViewById(R.id.nickname)).getText().toString());
        assertEquals("关注", attention.getText().toString());
        attention.performClick();
        // The label changes only after the server answers, so it is polled rather than asserted
        // right after the click.
        TestSupport.await(() -> "已关注".equals(attention.getText().toString()));
        assertTrue(server.data.get("user").toString().contains("{\"uid\":1001,\"to\":1004,\"petId\":2004}"));
        TestSupport.await(() -> server.data.getAsJsonObject("statistics").getAsJsonObject("counts").has("12059"));
        // and 1003, whom I follow, the other way
        TextView followed = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.attention);
        followed.performClick();
        TestSupport.await(() -> "关注".equals(followed.getText().toString()));

        row.findViewById(R.id.icon).performClick();
        // getNextStartedActivity removes the intent it returns, so the next call sees only the
        // image tap's intent.
        Intent user = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserSpaceActivity.class.getName(), user.getComponent().getClassName());
        assertEquals(1004, user.getLongExtra("uid", 0));
        row.findViewById(R.id.img1).performClick();
        assertEquals(3006, shadowOf(activity).getNextStartedActivity().getLongExtra("share_id", 0));

        // Scrolling to the last of the 20 rows makes the list load more, and the adapter grows to
        // 25.
        list.scrollToPosition(19);
        TestSupport.await(() -> list.getAdapter().getItemCount() == 25);
    }
}
