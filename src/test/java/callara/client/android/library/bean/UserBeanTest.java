/*
 * Checks UserBean's relation flags and their transitions through setAttention, along with the
 * display name, message notice and special flags. It also checks isMe against the logged-in
 * account, the JSON round trip, and how UserCommentBean reads its typed target.
 */
package callara.client.android.library.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import callara.client.android.library.account.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import yourpet.client.android.corelibrary.GsonUtils;

@RunWith(RobolectricTestRunner.class)
public class UserBeanTest {

    /**
     * The test expects setAttention to toggle within pairs: 1 and 2 (2 reads as followed), and 3
     * and 4 (3 reads as fan, 4 as friend). Unfollowing at 3 leaves the value at 3.
     */
    @Test
    public void relationTransitions() {
        UserBean user = new UserBean();
        user.uid = 7;
        assertTrue(user.isNoRelation());
        user.setAttention(true);
        assertEquals(2, user.relation);
        assertTrue(user.isAttention() && user.isAttentionOrFriend() && !user.isNoRelation());
        user.setAttention(false);
        assertEquals(1, user.relation);
        assertFalse(user.isAttention() || user.isAttentionOrFriend() || user.isNoRelation());
        user.setAttention(true);
        assertEquals(2, user.relation);

        // Setting relation directly jumps to the fan value to start the second pair.
        user.relation = 3;
        assertTrue(user.isFans() && !user.isAttentionOrFriend());
        user.setAttention(true);
        assertEquals(4, user.relation);
        assertTrue(user.isFriend() && user.isAttentionOrFriend() && !user.isAttention());
        user.setAttention(false);
        assertEquals(3, user.relation);
        user.setAttention(false);
        assertEquals(3, user.relation);

        // the helper account counts as followed whatever the relation says
        UserBean helper = UserBean.makeYourPetHelper();
        helper.relation = 3;
        assertTrue(helper.isAttention() && helper.isAttentionOrFriend());
    }

    /**
     * A note wins over nickName in getDisplayName. The 1 and 0x100 cases show that only the lowest
     * bit of chatPrivacy switches notices off.
     */
    @Test
    public void nameNoticeSpecialSelfAndJson() {
        UserBean user = new UserBean();
        user.nickName = "阿黄";
        assertEquals("阿黄", user.getDisplayName());
        user.note = "邻居家的狗";
        assertEquals("邻居家的狗", user.getDisplayName());

        assertTrue(user.isShowMessageNotice());
        user.chatPrivacy = 1;
        assertFalse(user.isShowMessageNotice());
        user.chatPrivacy = 0x100; // bit 0 of another byte
        assertTrue(user.isShowMessageNotice());

        assertFalse(user.isSpecial());
        user.setSpecial(true);
        assertTrue(user.isSpecial());

        // isAuthFlagSpecial is false for a plain user and true for the helper account, or once
        // expert is set.
        assertFalse(user.isAuthFlagSpecial());
        assertTrue(UserBean.makeYourPetHelper().isAuthFlagSpecial());
        user.expert = 1;
        assertTrue(user.isAuthFlagSpecial());

        assertFalse(user.isMe());
        // Borrowing the logged-in account's uid makes isMe true.
        user.uid = AccountManager.getInstance().getLoginAccount().getUid();
        assertTrue(user.isMe());

        // A round trip through toJsonString and GsonUtils must preserve equals, hashCode, the note
        // and the special flag.
        UserBean back = GsonUtils.getInstance().parseIfNull(UserBean.class, user.toJsonString());
        assertEquals(user, back);
        assertEquals(user.hashCode(), back.hashCode());
        assertEquals("邻居家的狗", back.note);
        assertTrue(back.isSpecial());
        user.setSpecial(false);
        assertFalse(user.isSpecial());
    }

    /**
     * Each typed getter reads the same targetObject. After targetObject is cleared, the share
     * getter still returns the identical instance, so the parsed bean is kept rather than parsed
     * again.
     */
    @Test
    public void commentTargetParsedOnceByType() {
        UserCommentBean comment = GsonUtils.getInstance().parseIfNull(UserCommentBean.class,
                "{\"type\":1,\"targetObject\":{\"shareId\":5,\"adoptId\":6,\"mateId\":7,\"content\":\"好可爱\"}}");
        UserShareReviewBean share = comment.getUserShareReviewBean();
        assertEquals(5, share.shareId);
        assertEquals("好可爱", share.content);
        assertEquals(6, comment.getUserAdoptCommentBean().adoptId);
        assertEquals(7, comment.getUserMateCommentBean().mateId);

        comment.targetObject = null;
        assertSame(share, comment.getUserShareReviewBean());
        // With no target at all, the getter yields null.
        assertNull(new UserCommentBean().getUserMateCommentBean());
    }
}
