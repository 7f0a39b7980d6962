/*
 * Robolectric tests of HistoryRankActivity's list of days, served by a StubServer. The first test
 * checks a row's date, the day screen started by "more" with its date extra, an image tap opening
 * the share, and paging by cursor at the end of the list. The second test holds the server's lock
 * so the answer arrives only after the screen is destroyed, then checks that the dead screen's
 * loading text never changed.
 */
package callara.client.android.petstar.ui.moments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import callara.client.android.library.TestSupport;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ShareSeed;
import callara.client.android.petstar.ui.share.ShareDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryRankActivityTest {
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void daysByCursorMoreAndShare() {
        ShareSeed.likedShares(server, 20, 1002); // 20 more days: 23 ranks
        HistoryRankActivity activity = Robolectric.buildActivity(HistoryRankActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.users_recycler_view);
        // The adapter is set only once the first page arrives, so it is checked for null before
        // its count.
        TestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2025-12-03", ((TextView) row.findViewById(R.id.date)).getText().toString());
        row.findViewById(R.id.more).performClick();
        Intent day = shadowOf(activity).getNextStartedActivity();
        assertEquals(DayRankActivity.class.getName(), day.getComponent().getClassName());
        // The day screen gets the row's date as a long, compared here with the value the seed data
        // holds.
        assertEquals(1764691200000L, day.getLongExtra("date", 0));
        row.findViewById(R.id.img1).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareDetailActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(3007, share.getLongExtra("share_id", 0));

        // Selecting the last of the 20 rows asks for the next page by cursor, which brings the
        // total to 23.
        list.setSelection(19);
        TestSupport.await(() -> list.getAdapter().getCount() == 23);
    }

    @Test
    public void releasedScreenGetsNoCallback() throws Exception {
        TextView state;
        // Holding the server's monitor through setup and destroy keeps the request unanswered
        // until the activity is gone.
        synchronized (server) { // the server answers only once the screen is gone
            ActivityController<HistoryRankActivity> controller = Robolectric.buildActivity(HistoryRankActivity.class).setup();
            state = (TextView) ((ViewGroup) controller.get().findViewById(R.id.loadingView)).getChildAt(1);
            controller.destroy();
        }
        // Once the request has reached the server, sleeping and then idling the main looper lets
        // any reply callback run. The loading text staying unchanged shows that no callback
        // touched the released screen.
        TestSupport.await(() -> server.calls.containsKey("share/historyRanks"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在载入中,请稍候...", state.getText().toString());
    }
}
