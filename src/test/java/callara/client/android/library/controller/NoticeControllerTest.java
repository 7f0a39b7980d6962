/*
 * Tests the pet reminder controller: its built-in dog and cat reminder catalogue, and the life of
 * one reminder on the stub server through open, finish, time correction, close and reopen. The
 * Events subscriber collects each PetNoticeChangeEvent posted on the common event bus; only the
 * lifecycle test registers it, and tearDown unregisters it. Events arrive asynchronously, so each
 * check first waits until the list reaches the expected size.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.entity.NoticeBean;
import callara.client.android.library.events.PetNoticeChangeEvent;
import callara.client.android.library.http.bean.GetPetNoticeHistoryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import yourpet.client.android.corelibrary.EventBusUtil;

@RunWith(RobolectricTestRunner.class)
public class NoticeControllerTest {
    /**
     * One day in milliseconds, used to place reminder times relative to now.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private final StubServer server = TestSupport.startServer();
    private final NoticeController notice = NoticeController.getInstance();
    private final Events events = new Events();

    /**
     * Bus subscriber whose list grows by one for each change event delivered to onEventMainThread.
     */
    public static class Events {
        public final List<PetNoticeChangeEvent> list = new ArrayList<>();

        public void onEventMainThread(PetNoticeChangeEvent event) {
            list.add(event);
        }
    }

    @After
    public void tearDown() {
        EventBusUtil.getInstance().getCommonEventBus().unregister(events);
        server.stop();
    }

    private static <T> Recorder<T> run(Consumer<Recorder<T>> call) {
        Recorder<T> recorder = new Recorder<>();
        call.accept(recorder);
        return recorder.await();
    }

    @Test
    public void catalogueOfDogAndCatReminders() {
        // The catalogue holds 11 dog and 7 cat reminders.
        assertEquals(11, notice.getAllDogNotices().size());
        assertEquals(7, notice.getAllCatNotices().size());
        // 驱虫：狗狗和猫猫的标题、标语都与 getName 一致（2 体内，3 体外）
        for (int type = 2; type <= 3; type++) {
            NoticeBean dog = notice.getNoticeByBreedAndType(1, type);
            NoticeBean cat = notice.getNoticeByBreedAndType(2, type);
            assertEquals(notice.getName(type), dog.title);
            assertEquals(notice.getName(type), cat.title);
            assertEquals(cat.slogan, dog.slogan);
        }
        assertTrue(notice.getNoticeByBreedAndType(1, 3).content.contains("体外驱虫药"));
        // Cats have no type 6, and breed 3 has no reminders at all.
        assertNull(notice.getNoticeByBreedAndType(2, 6));
        assertNull(notice.getNoticeByBreedAndType(3, 1));
        // An unknown type 12 gives an empty name rather than null.
        assertEquals("", notice.getName(12));
        assertEquals("其他品牌", notice.getImmuneBrand(2)[3]);
        // Type 2 has a brand list whose fourth entry is 其他品牌; type 3 has none.
        assertNull(notice.getImmuneBrand(3));
        assertArrayEquals(new String[]{"当天提醒", "提前1天提醒", "提前2天提醒"}, notice.getNoticeDayArray(2));
        // Type 2 offers same-day, one-day and two-day lead options; -1 gives null.
        assertNull(notice.getNoticeDayArray(-1));
    }

    @Test
    public void reminderOpenedFinishedCorrectedClosedAndReopenedOnTheServer() {
        Account account = AccountManager.getInstance().getLoginAccount();
        EventBusUtil.getInstance().getCommonEventBus().register(events);
        // Pet 101 has no type-1 reminder yet, so the fetched bean holds a null notice.
        Recorder<GetPetNoticeHistoryBean> none = run(l -> notice.getPetNoticeInfo(account, 101, 1, l));
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), none.events);
        assertNull(none.last().notice);

        long last = System.currentTimeMillis() - 30 * DAY;
        // Last done 30 days ago, next due 21 days after that; the 3 comes back as immuneBrand and
        // status is 1.
        Recorder<Boolean> open = run(l -> notice.petNoticeOpen(account, 101, 1, 2, 3, last, last + 21 * DAY, 1, l));
        assertTrue(open.last());
        TestSupport.await(() -> events.list.size() == 1);
        // The first event carries the next time just set.
        assertEquals(last + 21 * DAY, events.list.get(0).nextTime);
        TestSupport.await(() -> account.getLocalPetStore().getPetNoticeInfo(101, 1) != null);
        Recorder<GetPetNoticeHistoryBean> info = run(l -> notice.getPetNoticeInfo(account, 101, 1, l));
        assertEquals("cache", info.events.get(1));
        assertEquals(Arrays.asList(1, 3), Arrays.asList(info.last().notice.status, info.last().notice.immuneBrand));

        Recorder<GetPetNoticeHistoryBean> finished = run(l -> notice.petNoticeFinish(account, 101, 1, l));
        // Finishing stamps lastTime and moves nextTime 21 days past it, keeping the gap set on
        // open, and posts action 3.
        long done = finished.last().notice.lastTime;
        assertEquals(done + 21 * DAY, finished.last().notice.nextTime);
        TestSupport.await(() -> events.list.size() == 2);
        assertEquals(Arrays.asList(3, done + 21 * DAY), Arrays.asList(events.list.get(1).action, events.list.get(1).nextTime));

        // Moving the finish back one day shifts the next time too: done minus 1 day plus 21 days
        // is done plus 20 days, and the history holds only the corrected time.
        Recorder<Boolean> corrected = run(l -> notice.updateFinishTime(account, 101, 1, done - DAY, l));
        assertTrue(corrected.last());
        Recorder<GetPetNoticeHistoryBean> history = run(l -> notice.getPetNoticeHistory(account, 101, 1, l));
        assertEquals(Arrays.asList(done - DAY), history.last().historyList);
        assertEquals(done + 20 * DAY, history.last().notice.nextTime);

        Recorder<Boolean> closed = run(l -> notice.petNoticeClose(account, 101, 1, l));
        assertTrue(closed.last());
        // Closing sets status 0 and posts action 2; reopening sets status 1 and posts action 1.
        assertEquals(0, run((Recorder<GetPetNoticeHistoryBean> l) -> notice.getPetNoticeInfo(account, 101, 1, l)).last().notice.status);
        Recorder<GetPetNoticeHistoryBean> reopened = run(l -> notice.petNoticeReOpen(account, 101, 1, l));
        assertEquals(1, reopened.last().notice.status);
        TestSupport.await(() -> events.list.size() == 4);
        assertEquals(Arrays.asList(2, 1), Arrays.asList(events.list.get(2).action, events.list.get(3).action));
        // 没开过的提醒不能关
        Recorder<Boolean> missing = run(l -> notice.petNoticeClose(account, 101, 5, l));
        assertEquals("提醒不存在", missing.error.getDetail());
    }
}
