/*
 * Robolectric tests of MomentsUtil with no server. They check the like-count and friends labels
 * and the head image url helpers, and they check the state of views at the start and end of the
 * like, unlike, show-like and twinkle animations. Views are attached to one LinearLayout, which
 * becomes the content view on first use, and the main looper clock is advanced by hand to finish
 * animations and posted work.
 */
package callara.client.android.petstar.ui.moments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MomentsUtilTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Not set as content until attach first runs, so a test that never attaches a view leaves the
     * activity's content untouched.
     */
    private final LinearLayout root = new LinearLayout(activity);

    /** A view shown on the screen (posted changes run only on attached views). */
    private View view() {
        return attach(new View(activity));
    }

    private View attach(View view) {
        if (root.getParent() == null) {
            activity.setContentView(root);
        }
        root.addView(view);
        return view;
    }

    /**
     * Moves the paused main looper's clock ahead, running animation frames and posted tasks that
     * fall due within that time.
     */
    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void labels() {
        // Zero shows a word instead of a number, and counts above 9999 show as "9999+". The
        // friends label drops the count for a single friend. A null head url gives an empty
        // string, an http url gets "?w=60" added, and a file url passes through unchanged.
        assertEquals("赞", MomentsUtil.getLikeNum(0));
        assertEquals("42", MomentsUtil.getLikeNum(42));
        assertEquals("9999+", MomentsUtil.getLikeNum(10000));
        assertEquals("赞过", MomentsUtil.getFriendsLikeNum(1));
        assertEquals("等5位好友赞过", MomentsUtil.getFriendsLikeNum(5));
        assertEquals("等9999+位好友赞过", MomentsUtil.getFriendsLikeNum(10000));
        assertEquals("", MomentsUtil.getHeadDisplayUrl(null));
        assertEquals("http://127.0.0.1/a.png?w=60", MomentsUtil.getHeadDisplayUrl("http://127.0.0.1/a.png"));
        assertEquals("file:///a.png", MomentsUtil.getHeadDisplayUrlWebP160("file:///a.png"));
    }

    @Test
    public void viewsAtTheAnimationsStartAndEnd() {
        View heart = view();
        View like = view();
        // The heart starts hidden so the test can see the animation show it at start and hide it
        // again at the end.
        heart.setVisibility(View.INVISIBLE);
        final List<String> events = new ArrayList<>();
        MomentsUtil.getLikeAnim(heart, like, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                events.add("end");
            }
        }, activity).start();
        assertEquals(View.VISIBLE, heart.getVisibility());
        // The like view stays disabled while the animation runs and is enabled again once it ends.
        // The end listener fires exactly once.
        assertFalse(like.isEnabled());
        run(2000);
        assertEquals(View.INVISIBLE, heart.getVisibility());
        assertTrue(like.isEnabled());
        assertEquals(1, events.size());

        View left = view();
        View right = view();
        // A null listener is accepted. Both halves become visible at start and hidden after it.
        MomentsUtil.getUnLikeAnim(left, right, like, null).start();
        assertEquals(View.VISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, right.getVisibility());
        assertFalse(like.isEnabled());
        run(2000);
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.INVISIBLE, right.getVisibility());
        assertTrue(like.isEnabled());

        // the icon's changes are posted: recorded in order
        final List<String> changes = new ArrayList<>();
        // An anonymous View subclass records each visibility and selection change in order, so the
        // posted changes can be checked in sequence.
        View icon = attach(new View(activity) {
            @Override
            public void setVisibility(int visibility) {
                super.setVisibility(visibility);
                changes.add(visibility == VISIBLE ? "shown" : "hidden");
            }

            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                changes.add(selected ? "selected" : "unselected");
            }
        });
        // showLikeAnim runs on its own and is given 1000 ms to show and then hide the icon. The
        // twinkle set is only returned, so the test starts it and gives it 200 ms to select and
        // then unselect.
        MomentsUtil.showLikeAnim(icon);
        run(1000);
        AnimatorSet twinkle = MomentsUtil.showTwinkleAnim(icon);
        twinkle.start();
        assertTrue(icon.isSelected());
        run(200);
        assertEquals(Arrays.asList("shown", "hidden", "selected", "unselected"), changes);
    }
}
