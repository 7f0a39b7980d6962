/*
 * Tests ShareController, and a few UserController follow calls, against a stub server seeded with
 * shares, likes and follows. The three tests cover star-pet pages, where only page 1 goes through
 * the cache; refusals the server sends for repeated or undone likes and follows; and paging
 * through received likes with a time cursor. Each Recorder is awaited before its results are read.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;

import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.http.bean.GetLikeUsersBean;
import callara.client.android.library.http.bean.GetStarPetBean;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareControllerTest {
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onlyTheFirstPageIsCached() {
        Recorder<GetStarPetBean> first = new Recorder<>();
        ShareController.getInstance().getStarPetsList(account, true, 1, 3, first);
        // Page 1 with nothing stored reports cacheFail, and count reports 5 for a page size of 3.
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.await().events);
        assertEquals(5, first.last().count);
        // Waits for page 1 to be stored, so the third request below can hit the cache.
        TestSupport.await(() -> account.getLocalShareStore().getStarPetsList(1, 3) != null);
        Recorder<GetStarPetBean> second = new Recorder<>();
        ShareController.getInstance().getStarPetsList(account, true, 2, 3, second);
        // Page 2 reports no cache step at all, and holds the remaining two star pets.
        assertEquals(Arrays.asList("start", "next", "complete"), second.await().events);
        assertEquals(2, second.last().starPets.size());
        Recorder<GetStarPetBean> again = new Recorder<>();
        ShareController.getInstance().getStarPetsList(account, true, 1, 3, again);
        // A fresh page-1 request now delivers a cached value first; its first star pet belongs to
        // user 1002.
        assertEquals(1002, again.await().cached.starPets.get(0).user.uid);
    }

    @Test
    public void repeatedLikeOrFollowAndUndoingNothingAreRefused() {
        ShareBean share = new ShareBean();
        share.id = 3007; // liked by me in the seed
        Recorder<Boolean> like = new Recorder<>();
        ShareController.getInstance().likeShare(account, share, like);
        // Liking a share this account has already liked fails with the server's already-liked
        // detail instead of returning false.
        assertEquals("已经赞过了", like.await().error.getDetail());
        share.id = 3008;
        Recorder<Boolean> unlike = new Recorder<>();
        ShareController.getInstance().unlikeShare(account, share, unlike);
        // Share 3008 isn't liked by this account, so unliking it fails with the not-yet-liked
        // detail.
        assertEquals("还没有赞过", unlike.await().error.getDetail());

        UserBean user = new UserBean();
        user.uid = 1002; // followed by me in the seed
        PetBean pet = new PetBean();
        pet.id = 2002;
        Recorder<Boolean> follow = new Recorder<>();
        UserController.getInstance().addFriend(account, user, pet, follow);
        // Following a user this account already follows fails with the already-followed detail.
        assertEquals("已经关注了", follow.await().error.getDetail());
        user.uid = 1005;
        Recorder<Boolean> otherPet = new Recorder<>();
        // Switching the user to 1005 while keeping pet 2002 makes the server answer with a
        // pet-not-found error.
        UserController.getInstance().addFriend(account, user, pet, otherPet);
        assertEquals("宠物不存在", otherPet.await().error.getDetail());
        Recorder<Boolean> unfollow = new Recorder<>();
        UserController.getInstance().delFriend(account, user, unfollow);
        // User 1005 isn't followed, so deleting the friend fails with the not-followed detail.
        assertEquals("还没有关注", unfollow.await().error.getDetail());
    }

    @Test
    public void likesReceivedFollowTheTimeCursor() {
        Recorder<GetLikeUsersBean> likes = new Recorder<>();
        // Refresh flag true, cursor 0 and size 2: the page holds likers 1006 then 1002, while
        // count reports 3.
        ShareController.getInstance().userLikesMessage(account, true, 0, 2, likes);
        GetLikeUsersBean first = likes.await().last();
        assertEquals(3, first.count);
        assertEquals(Arrays.asList(1006L, 1002L), Arrays.asList(first.likes.get(0).user.uid, first.likes.get(1).user.uid));
        // One liker entry groups every share of mine that the user liked; user 1002 liked two of
        // them.
        assertEquals(2, first.likes.get(1).shares.size());
        Recorder<GetLikeUsersBean> next = new Recorder<>();
        // The first page's time is passed back with the refresh flag false. This later page
        // reports no cache step and holds only the one remaining liker, user 1004.
        ShareController.getInstance().userLikesMessage(account, false, first.time, 2, next);
        assertEquals(Arrays.asList("start", "next", "complete"), next.await().events);
        assertEquals(1, next.last().likes.size());
        assertEquals(1004, next.last().likes.get(0).user.uid);
    }
}
