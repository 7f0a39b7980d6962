/*
 * Drives the hardware controller through device binding, notice and fence settings, location and
 * health tracking, sport ranks and tracker modes against a stub server whose JSON state the tests
 * read and change directly. Calls go through call, which waits on a fresh Recorder; device reads
 * the stub's live records so assertions can see what the controller pushed, and info fetches pet
 * 11's device state after each mode change. Side effects on the per-account SharedPreferences,
 * such as walk pets, health pet and the walk-pets change flag, are read through prefs. D14, D15
 * and D16 are three timestamps exactly one day apart.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import callara.client.android.library.BaseApplication;
import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.bean.DeviceInfoBean;
import callara.client.android.library.bean.HardwareWalkTimeIntervalBean;
import callara.client.android.library.bean.HealthListBean;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.PetHealthStatusListBean;
import callara.client.android.library.bean.PetListBean;
import callara.client.android.library.bean.SettingNoticeBean;
import callara.client.android.library.bean.SportRankListBean;
import callara.client.android.library.http.bean.LocationStatusBean;
import callara.client.android.library.http.bean.LocationsBean;
import callara.client.android.library.http.bean.PetLocationListBean;
import callara.client.android.library.store.local.LocalSystemStore;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HardwareControllerTest {
    private static final long D14 = 1797206400000L, D15 = D14 + 86400000L, D16 = D15 + 86400000L;
    private final StubServer server = TestSupport.startServer();
    private final Account account = AccountManager.getInstance().getLoginAccount();
    private final HardwareController hardware = HardwareController.getInstance();
    /**
     * Single-pet list for the calls that take several pet ids.
     */
    private final List<Long> pet11 = Arrays.asList(11L);

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T> Recorder<T> call(Consumer<Recorder<T>> request) {
        Recorder<T> recorder = new Recorder<>();
        request.accept(recorder);
        return recorder.await();
    }

    private SharedPreferences prefs() {
        // The account's preferences file, named account_ plus the uid, where the controller keeps
        // its hardware settings.
        return BaseApplication.app.getSharedPreferences("account_" + account.getUid(), Context.MODE_PRIVATE);
    }

    private JsonObject device(int index) {
        // Reads the stub's device record in place, so values the controller sent are visible
        // without another request.
        return server.data.getAsJsonObject("hardware").getAsJsonArray("devices").get(index).getAsJsonObject();
    }

    private DeviceInfoBean info() {
        // The explicit lambda parameter type lets T be inferred when last is chained directly.
        return call((Recorder<DeviceInfoBean> r) -> hardware.deviceInfo(account, 11, r)).last();
    }

    @Test
    public void bindManageAndUnbind() {
        // A wrong code fails with an error detail, and the walk-pets change flag stays unset.
        Recorder<DeviceInfoBean> wrong = call(r -> hardware.deviceBind(account, "860012", "0000", 1, 12, r));
        assertEquals("验证码错误", wrong.error.getDetail());
        assertFalse(prefs().getBoolean("hardware_walk_pets_change", false));
        // QR-code binding succeeds with bindType 2 and sets the change flag.
        Recorder<DeviceInfoBean> bound = call(r -> hardware.deviceBindByQRCode(account, "860012", "5127", 12, r));
        assertEquals(2, bound.last().bindType);
        assertTrue(prefs().getBoolean("hardware_walk_pets_change", false));
        // Binding the same device a second time is refused as already bound.
        assertEquals("设备已被绑定", call((Recorder<DeviceInfoBean> r) -> hardware.deviceBind(account, "860012", "5127", 1, 12, r)).error.getDetail());

        Recorder<DeviceInfoBean> info = call(r -> hardware.deviceInfo(account, 12, r));
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), info.events);
        assertEquals("860012", info.last().deviceId);
        TestSupport.await(() -> account.getLocalHardwareStore().getDeviceInfo(12) != null);
        // The device info was saved after the first request, so this repeat reports cache as its
        // second event.
        assertEquals("cache", call((Recorder<DeviceInfoBean> r) -> hardware.deviceInfo(account, 12, r)).events.get(1));
        assertEquals(2, call((Recorder<PetListBean> r) -> hardware.getDevicePetList(account, r)).last().pets.size());

        // Seeds two walk pets and pet 11 as health pet; commit writes synchronously, so the
        // controller reads these values.
        prefs().edit().putString("hardware_walk_pets", "11,12").putLong("hardware_health_pet", 11).commit();
        // Unbinding pet 11 removes it from the comma list, leaving "12", and removes the
        // health-pet key that pointed at 11.
        assertTrue(call((Recorder<Boolean> r) -> hardware.cancelBind(account, 11, r)).last());
        assertEquals("12", prefs().getString("hardware_walk_pets", null));
        assertFalse(prefs().contains("hardware_health_pet"));
        List<PetBean> pets = call((Recorder<PetListBean> r) -> hardware.getDevicePetList(account, r)).last().pets;
        assertEquals(1, pets.size());
        assertEquals(12L, pets.get(0).id);
    }

    @Test
    public void noticeAndFence() {
        Recorder<SettingNoticeBean> notice = call(r -> hardware.getNotice(account, r));
        // Cached notice 0 arrives before the server's 1, and the device web URL from the reply is
        // stored in the system preferences.
        assertEquals(0, notice.cached.notice);
        assertEquals(1, notice.last().notice);
        assertEquals(notice.last().deviceWebUrl, BaseApplication.app.getSharedPreferences(LocalSystemStore.PREFS,
                Context.MODE_PRIVATE).getString(LocalSystemStore.KEY_DEVICE_WEB_URL, null));
        assertTrue(call((Recorder<Boolean> r) -> hardware.setNotice(account, 2, r)).last());
        // The new value reaches the login account asynchronously, so the test polls before reading
        // it back from the cache.
        TestSupport.await(() -> AccountManager.getInstance().getLoginAccount().getHardwareNoticeValue() == 2);
        assertEquals(2, call((Recorder<SettingNoticeBean> r) -> hardware.getNotice(account, r)).cached.notice);

        // 没存过时为 500，恢复时把 500 推给设备
        assertEquals(500, (int) call((Recorder<Integer> r) -> hardware.getFence(account, r)).last());
        assertTrue(call((Recorder<Boolean> r) -> hardware.restoreFence(account, pet11, r)).last());
        assertEquals(500, device(0).get("fence").getAsInt());
        call((Recorder<Boolean> r) -> hardware.setFence(account, pet11, 300, r));
        assertEquals(300, (int) call((Recorder<Integer> r) -> hardware.getFence(account, r)).last());
        // Radius 0 is rejected, and the local store keeps 300 from the last accepted set.
        assertEquals("围栏半径不正确", call((Recorder<Boolean> r) -> hardware.setFence(account, pet11, 0, r)).error.getDetail());
        assertEquals(300, account.getLocalHardwareStore().getFence(BaseApplication.app));
        // With the device's fence zeroed, restoring pushes the stored 300 back.
        device(0).addProperty("fence", 0);
        call((Recorder<Boolean> r) -> hardware.restoreFence(account, pet11, r));
        assertEquals(300, device(0).get("fence").getAsInt());
    }

    @Test
    public void trackingData() {
        PetLocationListBean latest = call((Recorder<PetLocationListBean> r) -> hardware.getDeviceLocation(account, 0, pet11, r)).last();
        // The latest fix is stamped seven hours after D16.
        assertEquals(D16 + 7 * 3600000L, latest.locations.get(0).time);
        // With argument 1 the list is empty here; after openWalk the same call returns one
        // location.
        assertTrue(call((Recorder<PetLocationListBean> r) -> hardware.getDeviceLocation(account, 1, pet11, r)).last().locations.isEmpty());
        // A time twelve hours past D15 yields two locations for pet 11.
        LocationsBean day = call((Recorder<LocationsBean> r) -> hardware.getPetLocationList(account, 11, D15 + 43200000L, r)).last();
        assertEquals(2, day.locations.size());
        assertEquals("设备不存在", call((Recorder<LocationsBean> r) -> hardware.getPetLocationList(account, 21, D15, r)).error.getDetail());

        // Queried at D16, the list carries updateTime D16, starts at day D15 and holds two
        // entries.
        HealthListBean health = call((Recorder<HealthListBean> r) -> hardware.getHealthList(account, 11, D16, r)).last();
        assertEquals(D16, health.updateTime);
        assertEquals(D15, health.healthList.get(0).day);
        assertEquals(2, health.healthList.size());
        // The list is cached per pet and time, so the repeat query delivers it through cached.
        TestSupport.await(() -> account.getLocalHardwareStore().getHealthListBean(11, D16) != null);
        assertEquals(D16, call((Recorder<HealthListBean> r) -> hardware.getHealthList(account, 11, D16, r)).cached.updateTime);

        SportRankListBean ranks = call((Recorder<SportRankListBean> r) -> hardware.getSportsRanks(account, 1, 1, D15, 11, r)).last();
        assertEquals("旺财", ranks.ranks.get(0).name);
        // count is the total of ranked pets, and myRank puts pet 11 second.
        assertEquals(2, ranks.count);
        assertEquals(2, ranks.myRank.rank);
        TestSupport.await(() -> account.getLocalHardwareStore().getSportRankList(1, 1, D15, 11) != null);
        // Page 2 reports no cache events, while page one was cached; pet 11, ranked second, leads
        // it.
        Recorder<SportRankListBean> page2 = call(r -> hardware.getSportsRanks(account, 2, 1, D15, 11, r));
        assertEquals(Arrays.asList("start", "next", "complete"), page2.events);
        assertEquals(11L, page2.last().ranks.get(0).petId);

        // The range is passed as a start,end string, and all three days between and including the
        // ends come back.
        assertEquals(Arrays.asList(D14, D15, D16), call((Recorder<List<Long>> r) -> hardware.getSportsHistory(account, 11, D14 + "," + D16, r)).last());
        call((Recorder<Boolean> r) -> hardware.uploadUserLocaion(account, 39900000, 116400000, r));
        // The upload lands in the stub under key 1001 with the latitude unchanged.
        assertEquals(39900000, server.data.getAsJsonObject("hardware").getAsJsonObject("userLocations")
                .getAsJsonObject("1001").get("lat").getAsLong());
    }

    @Test
    public void repeatedHealthStatusCallSharesOneRequest() {
        String time = D14 + "," + D16;
        // A saved status for day D16 is stored under pet 11 plus the range, comma-joined, so both
        // calls find a cache entry.
        PetHealthStatusListBean saved = new PetHealthStatusListBean();
        saved.healthStatus = Arrays.asList(new LocationStatusBean());
        saved.healthStatus.get(0).day = D16;
        account.getLocalHardwareStore().savePetHealthStatus(saved, "11," + time);
        Recorder<List<Long>> first = new Recorder<>();
        Recorder<List<Long>> second = new Recorder<>();
        // Both calls are issued without waiting for the first to end.
        hardware.getPetHealthStatus(account, 11, time, first);
        hardware.getPetHealthStatus(account, 11, time, second);
        // Once the second listener holds five events, the first holds only start.
        TestSupport.await(() -> second.events.size() == 5);
        assertEquals(Arrays.asList("start"), first.events);
        List<String> events = new ArrayList<>(second.events);
        // Sorted so the check ignores the order in which the events arrived.
        Collections.sort(events);
        assertEquals(Arrays.asList("cache", "cache", "complete", "next", "start"), events);
        // The result comes from the server, not from the saved D16 entry.
        assertEquals(Arrays.asList(D14, D15), second.last());
        // A single stub hit shows the two calls shared one request.
        assertEquals(1, (int) server.calls.get("hardware/healthStatus"));
    }

    @Test
    public void modesChangeTheTracker() {
        Recorder<HardwareWalkTimeIntervalBean> walk = call(r -> hardware.openWalk(account, pet11, r));
        // openWalk returns interval 10, sets the device's walk flag and writes pet 11 into the
        // walk-pets preference.
        assertEquals(10, walk.last().timeInterval);
        assertTrue(info().walk);
        assertEquals("11", prefs().getString("hardware_walk_pets", null));
        assertEquals(1, call((Recorder<PetLocationListBean> r) -> hardware.getDeviceLocation(account, 1, pet11, r)).last().locations.size());
        call((Recorder<Boolean> r) -> hardware.closeWalk(account, pet11, r));
        assertFalse(info().walk);
        // Real-time location returns interval 5 and sets its own flag, which closing clears.
        assertEquals(5, call((Recorder<HardwareWalkTimeIntervalBean> r) -> hardware.openRealTimeLocation(account, 11, r)).last().timeInterval);
        assertTrue(info().realTime);
        call((Recorder<Boolean> r) -> hardware.closeRealTimeLocation(account, 11, r));
        assertFalse(info().realTime);
        call((Recorder<Boolean> r) -> hardware.openBluetooth(account, pet11, r));
        assertTrue(info().bluetooth);
        call((Recorder<Boolean> r) -> hardware.closeBluetooth(account, pet11, r));
        assertFalse(info().bluetooth);

        // Switching the device off clears on, and later mode commands then fail with a device-off
        // detail.
        assertTrue(call((Recorder<Boolean> r) -> hardware.deviceOff(account, 11, r)).last());
        assertFalse(info().on);
        assertEquals("设备已关机", call((Recorder<Boolean> r) -> hardware.openBluetooth(account, pet11, r)).error.getDetail());
    }
}
