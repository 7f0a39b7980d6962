package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.LikeUserBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.StarPetBean;
import callara.client.android.library.events.AttentionEvent;
import callara.client.android.library.events.UnAttentionEvent;
import callara.client.android.library.events.share.ShareLikeEvent;
import callara.client.android.library.events.share.ShareUnLikeEvent;
import callara.client.android.library.http.bean.GetFriendsLikePetsBean;
import callara.client.android.library.http.bean.GetLikeUsersBean;
import callara.client.android.library.http.bean.GetStarPetBean;
import callara.client.android.library.http.bean.HistoryRankListBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import yourpet.client.android.corelibrary.EventBusUtil;

@RunWith(RobolectricTestRunner.class)
public class ShareControllerTest {
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();
    private final Events events = new Events();

    public static class Events {
        public final List<String> got = new ArrayList<>();

        public void onEventMainThread(ShareLikeEvent e) {
            got.add("like " + e.share.id);
        }

        public void onEventMainThread(ShareUnLikeEvent e) {
            got.add("unlike " + e.share.id);
        }

        public void onEventMainThread(AttentionEvent e) {
            got.add("follow " + e.user.uid);
        }

        public void onEventMainThread(UnAttentionEvent e) {
            got.add("unfollow " + e.user.uid);
        }
    }

    @After
    public void tearDown() {
        EventBusUtil.getInstance().getCommonEventBus().unregister(events);
        server.stop();
    }

    private StarPetBean star(long uid) {
        Recorder<GetStarPetBean> r = new Recorder<>();
        ShareController.getInstance().getStarPetsList(account, false, 1, 20, r);
        for (StarPetBean row : r.await().last().starPets) {
            if (row.user.uid == uid) {
                return row;
            }
        }
        throw new AssertionError();
    }

    @Test
    public void starPetsPagedThenCachedAndFollowChangesRelation() {
        Recorder<GetStarPetBean> first = new Recorder<>();
        ShareController.getInstance().getStarPetsList(account, true, 1, 3, first);
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.await().events);
        assertEquals(5, first.last().count);
        assertEquals(3, first.last().starPets.size());
        assertEquals(3004, first.last().starPets.get(0).shares.get(0).id);
        TestSupport.await(() -> account.getLocalShareStore().getStarPetsList(1, 3) != null);
        Recorder<GetStarPetBean> second = new Recorder<>();
        ShareController.getInstance().getStarPetsList(account, true, 2, 3, second);
        assertEquals(2, second.await().last().starPets.size());
        assertEquals(Arrays.asList("start", "next", "complete"), second.events);
        Recorder<GetStarPetBean> cached = new Recorder<>();
        ShareController.getInstance().getStarPetsList(account, true, 1, 3, cached);
        assertEquals(1002, cached.await().cached.starPets.get(0).user.uid);

        EventBusUtil.getInstance().getCommonEventBus().register(events);
        StarPetBean row = star(1005);
        assertTrue(!row.user.isAttentionOrFriend());
        Recorder<Boolean> follow = new Recorder<>();
        UserController.getInstance().addFriend(account, row.user, row.user.pets.get(0), follow);
        assertEquals(Boolean.TRUE, follow.await().last());
        assertEquals(2, star(1005).user.relation);
        Recorder<Boolean> again = new Recorder<>();
        UserController.getInstance().addFriend(account, row.user, row.user.pets.get(0), again);
        assertEquals("已经关注了", again.await().error.getDetail());
        Recorder<Boolean> unfollow = new Recorder<>();
        UserController.getInstance().delFriend(account, star(1002).user, unfollow);
        unfollow.await();
        assertEquals(3, star(1002).user.relation);
        assertEquals(Arrays.asList("follow 1005", "unfollow 1002"), events.got);
    }

    @Test
    public void likeAndUnlikeChangeTheServerAndPostEvents() {
        EventBusUtil.getInstance().getCommonEventBus().register(events);
        ShareBean share = new ShareBean();
        share.id = 3008;
        Recorder<Boolean> like = new Recorder<>();
        ShareController.getInstance().likeShare(account, share, like);
        like.await();
        Recorder<Boolean> twice = new Recorder<>();
        ShareController.getInstance().likeShare(account, share, twice);
        assertEquals("已经赞过了", twice.await().error.getDetail());
        Recorder<HistoryRankListBean> ranks = new Recorder<>();
        ShareController.getInstance().getHistoryRankList(account, 0, 2, false, ranks);
        ShareBean liked = ranks.await().last().ranks.get(1).shares.get(0); // now ahead of its day
        assertEquals(3008, liked.id);
        assertTrue(liked.isLike());
        assertEquals(1001, liked.likes.getFirst().uid);

        Recorder<Boolean> unlike = new Recorder<>();
        ShareController.getInstance().unlikeShare(account, share, unlike);
        unlike.await();
        Recorder<Boolean> unlikeTwice = new Recorder<>();
        ShareController.getInstance().unlikeShare(account, share, unlikeTwice);
        assertEquals("还没有赞过", unlikeTwice.await().error.getDetail());
        TestSupport.await(() -> events.got.size() == 2);
        assertEquals(Arrays.asList("like 3008", "unlike 3008"), events.got);
    }

    @Test
    public void friendsLikesNewestFirst() {
        Recorder<GetFriendsLikePetsBean> r = new Recorder<>();
        ShareController.getInstance().getFriendsLikePets(account, true, 1, 20, r);
        GetFriendsLikePetsBean bean = r.await().last();
        long[] ids = new long[bean.friendsLikes.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = bean.friendsLikes.get(i).share.id;
        }
        assertTrue(Arrays.equals(new long[]{3007, 3006, 3005, 3004}, ids));
        assertEquals(1005, bean.friendsLikes.get(0).user.uid);
        assertTrue(bean.friendsLikes.get(0).share.isLike());
        assertTrue(!bean.friendsLikes.get(1).share.isLike());
    }

    @Test
    public void ranksAndLikesReceivedFollowTheTimeCursor() {
        Recorder<HistoryRankListBean> day1 = new Recorder<>();
        ShareController.getInstance().getHistoryRankList(account, 0, 2, true, day1);
        HistoryRankListBean page = day1.await().last();
        assertEquals(3, page.count);
        assertEquals(Arrays.asList(1764691200000L, 1764604800000L), Arrays.asList(page.ranks.get(0).date, page.ranks.get(1).date));
        assertEquals(3003, page.ranks.get(0).shares.get(2).id);
        Recorder<HistoryRankListBean> day2 = new Recorder<>();
        ShareController.getInstance().getHistoryRankList(account, page.time, 2, true, day2);
        assertEquals(1764518400000L, day2.await().last().ranks.get(0).date);
        assertEquals(1, day2.last().ranks.size());

        Recorder<GetLikeUsersBean> likes = new Recorder<>();
        ShareController.getInstance().userLikesMessage(account, true, 0, 2, likes);
        GetLikeUsersBean first = likes.await().last();
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), likes.events);
        assertEquals(3, first.count);
        LikeUserBean multi = first.likes.get(1);
        assertEquals(Arrays.asList(1006L, 1002L), Arrays.asList(first.likes.get(0).user.uid, multi.user.uid));
        assertEquals(2, multi.shares.size());
        Recorder<GetLikeUsersBean> next = new Recorder<>();
        ShareController.getInstance().userLikesMessage(account, false, first.time, 2, next);
        assertEquals(1004, next.await().last().likes.get(0).user.uid);
        assertEquals(1, next.last().likes.size());
    }
}
