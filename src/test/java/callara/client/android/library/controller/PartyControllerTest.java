package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.PartyBean;
import callara.client.android.library.events.ShowNotifycationEvent;
import callara.client.android.library.events.SubscribeEvent;
import callara.client.android.library.events.UnSubscribeEvent;
import callara.client.android.library.events.message.UnReadPartyChangeEvent;
import callara.client.android.library.http.bean.AllPartyListBean;
import callara.client.android.library.http.bean.FeedPartyListBean;
import callara.client.android.library.store.local.LocalSystemStore;

import com.google.gson.JsonObject;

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
public class PartyControllerTest {
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();
    private final PartyController party = PartyController.getInstance();
    private final Events events = new Events();

    /** Records the events the party jobs post on the common bus, by simple class name. */
    public static class Events {
        public final List<String> names = new ArrayList<>();

        public void onEventMainThread(UnReadPartyChangeEvent event) {
            names.add("UnReadPartyChange");
        }

        public void onEventMainThread(SubscribeEvent event) {
            names.add("Subscribe" + event.party.id);
        }

        public void onEventMainThread(UnSubscribeEvent event) {
            names.add("UnSubscribe" + event.party.id);
        }

        public void onEventMainThread(ShowNotifycationEvent event) {
            names.add(event.title);
        }
    }

    public PartyControllerTest() {
        EventBusUtil.getInstance().getCommonEventBus().register(events);
    }

    @After
    public void tearDown() {
        EventBusUtil.getInstance().getCommonEventBus().unregister(events);
        server.stop();
    }

    @Test
    public void allPartiesPageByTimeFirstPageCachedUnreadCleared() {
        BaseApplication.app.getSharedPreferences(LocalSystemStore.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(LocalSystemStore.KEY_UNREAD_PARTY_COUNT, 3).commit();
        Recorder<AllPartyListBean> first = new Recorder<>();
        party.getAllPartyList(account, true, 0, 2, first);
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.await().events);
        assertEquals(5, first.last().count);
        assertEquals(2, first.last().activitys.get(1).id);
        assertFalse(BaseApplication.app.getSharedPreferences(LocalSystemStore.PREFS, Context.MODE_PRIVATE)
                .contains(LocalSystemStore.KEY_UNREAD_PARTY_COUNT));
        assertEquals(Arrays.asList("UnReadPartyChange"), events.names);
        TestSupport.await(() -> account.getLocalPartyStore().getAllPartyList(0, 2) != null);

        Recorder<AllPartyListBean> second = new Recorder<>();
        party.getAllPartyList(account, true, first.last().time, 2, second);
        assertEquals(Arrays.asList("start", "next", "complete"), second.await().events);
        assertEquals(3, second.last().activitys.get(0).id);
        assertEquals(4, second.last().activitys.get(1).id);

        Recorder<AllPartyListBean> again = new Recorder<>();
        party.getAllPartyList(account, true, 0, 2, again);
        assertEquals(Arrays.asList("start", "cache", "next", "complete"), again.await().events);
    }

    @Test
    public void feedIsTheSubscribedPartiesAndNullListArrivesEmpty() {
        Recorder<FeedPartyListBean> feed = new Recorder<>();
        party.getFeedPartyList(account, false, 0, 10, feed);
        assertEquals(1, feed.await().last().activitys.size());
        assertTrue(feed.last().activitys.get(0).id == 2 && feed.last().activitys.get(0).subscribed);

        server.on("party/feed", request -> new JsonObject());
        Recorder<FeedPartyListBean> empty = new Recorder<>();
        party.getFeedPartyList(account, false, 0, 10, empty);
        assertEquals(0, empty.await().last().activitys.size());
    }

    @Test
    public void detailFromCacheThenServerAndUnknownIdFails() {
        Recorder<PartyBean> first = new Recorder<>();
        party.getPartyDetail(account, 2, first);
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.await().events);
        assertEquals(2, first.last().subscribeCount);
        TestSupport.await(() -> account.getLocalPartyStore().getPartyDetail(2) != null);

        Recorder<PartyBean> second = new Recorder<>();
        party.getPartyDetail(account, 2, second);
        assertEquals(Arrays.asList("start", "cache", "next", "complete"), second.await().events);

        Recorder<PartyBean> unknown = new Recorder<>();
        party.getPartyDetail(account, 99, unknown);
        assertEquals("活动不存在", unknown.await().error.getDetail());
    }

    @Test
    public void subscribeAndCancelChangeTheServerPostEventsAndNotify() {
        PartyBean bean = new PartyBean();
        bean.id = 3;
        Recorder<Boolean> subscribe = new Recorder<>();
        party.subscribe(account, bean, subscribe);
        assertEquals(Arrays.asList("start", "next", "complete"), subscribe.await().events);
        TestSupport.await(() -> events.names.size() == 2);
        assertEquals(Arrays.asList("Subscribe3", "订阅成功"), events.names);
        assertTrue(detail(3).subscribed);
        Notification notification = shadowOf((NotificationManager) BaseApplication.app
                .getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("订阅成功", notification.tickerText);
        assertEquals("订阅成功", shadowOf(notification).getContentTitle());
        assertEquals("订阅成功", shadowOf(notification).getContentText());

        events.names.clear();
        party.cancelSubscribe(account, bean, new Recorder<>());
        TestSupport.await(() -> events.names.size() == 2);
        assertEquals(Arrays.asList("UnSubscribe3", "取消订阅"), events.names);
        assertFalse(detail(3).subscribed);

        events.names.clear();
        bean.id = 99;
        Recorder<Boolean> refused = new Recorder<>();
        party.subscribe(account, bean, refused);
        assertEquals("活动不存在", refused.await().error.getDetail());
        TestSupport.await(() -> events.names.size() == 2);
        assertEquals(Arrays.asList("Subscribe99", "UnSubscribe99"), events.names);
    }

    @Test
    public void myActivityDynamicCountsTheNewsOfMyParties() {
        Recorder<Long> dynamic = new Recorder<>();
        party.myActivityDynamic(account, dynamic);
        assertEquals(Long.valueOf(2), dynamic.await().last());
    }

    private PartyBean detail(long id) {
        Recorder<PartyBean> detail = new Recorder<>();
        party.getPartyDetail(account, id, detail);
        return detail.await().last();
    }
}
