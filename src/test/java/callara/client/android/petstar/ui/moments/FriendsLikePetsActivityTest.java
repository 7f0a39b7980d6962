/*
 * Robolectric test of FriendsLikePetsActivity against a StubServer seeded with shares that friends
 * liked. It toggles a like and checks the count and friends label on the row, and checks that a
 * double tap on an image only ever likes. A content tap then opens ShareListDetailActivity, and
 * tapping through the detail loads the next page. The taller h1000dp screen lets more rows be laid
 * out at once, so positions 0 and 1 are both on screen.
 */
package callara.client.android.petstar.ui.moments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.TestSupport;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ShareSeed;
import callara.client.android.petstar.ui.share.ShareListDetailActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class FriendsLikePetsActivityTest {
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends two taps at point (1,1), starting 100 ms apart, each with its up event 10 ms after its
     * down. The taps use the current uptime, so the view's touch handling sees them as one quick
     * double tap.
     */
    private static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        for (long down : new long[] {t, t + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        }
    }

    @Test
    public void likeToggleUpdatesTheRowAndLaterPagesReachTheDetail() {
        ShareSeed.likedShares(server, 20, 1002); // 24 shares my friends liked
        FriendsLikePetsActivity activity = Robolectric.buildActivity(FriendsLikePetsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // 20 is the first page, and more than two children means rows 0 and 1 are laid out and can
        // be found by position.
        TestSupport.await(() -> list.getAdapter().getItemCount() == 20 && list.getChildCount() > 2);

        // 3006, liked by 1005 and 1002 but not by me
        View row = list.getLayoutManager().findViewByPosition(1);
        TextView like = row.findViewById(R.id.share_like);
        TextView friends = row.findViewById(R.id.friends_like);
        assertEquals("小鱼 等2位好友赞过", friends.getText().toString());
        like.performClick();
        // Liking adds the current user, so the count goes from 2 to 3 and the label now names
        // three friends.
        TestSupport.await(() -> "3".equals(like.getText().toString()));
        assertEquals("豆豆妈 等3位好友赞过", friends.getText().toString());
        // Moves the clock 2 s ahead so posted work from the first tap ends before the second tap,
        // which unlikes again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        like.performClick();
        TestSupport.await(() -> "2".equals(like.getText().toString()));
        assertEquals("小鱼 等2位好友赞过", friends.getText().toString());

        // a double tap on the image only likes: 3007 (liked by me) keeps its like, 3006 gets one
        int unlikes = server.calls.get("share/unlike");
        TextView liked = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.share_like);
        String likedBefore = liked.getText().toString();
        doubleTap(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.share_img));
        doubleTap(row.findViewById(R.id.share_img));
        // Waiting for 3006 to show 3 again covers both double taps. The unchanged unlike count
        // shows that 3007, already liked, was not unliked.
        TestSupport.await(() -> "3".equals(like.getText().toString()));
        assertEquals(unlikes, (int) server.calls.get("share/unlike"));
        assertEquals(likedBefore, liked.getText().toString());

        row.findViewById(R.id.content).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The id array starts with 3007 and the detail reads 2/20, so the tapped row 3006 opened
        // at its own place in the list.
        assertEquals(3007, intent.getLongArrayExtra("share_ids")[0]);
        ShareListDetailActivity detail = Robolectric.buildActivity(ShareListDetailActivity.class, intent).setup().get();
        TextView shown = detail.findViewById(R.id.content);
        assertEquals("第 2/20 条，分享 3006", shown.getText().toString());
        // tapping on past half the list loads the next page, whose shares join the end
        for (int tap = 0; tap < 10; tap++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            shown.performClick();
        }
        TestSupport.await(() -> shown.getText().toString().startsWith("第 12/24 条"));
        assertEquals(2, (int) server.calls.get("share/friendsLikePets"));
    }
}
