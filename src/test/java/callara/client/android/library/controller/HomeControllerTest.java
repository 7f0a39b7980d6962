/*
 * Checks weather caching in the home controller: the first call misses the cache and fetches the
 * city nearest the given integer coordinates. Once the account's home store holds that weather, a
 * call from another place first gets the saved weather through cached, then the fresh one.
 * getWeather on the store takes no position, so the single saved entry answers any location, here
 * Shanghai weather for a Beijing request.
 */
package callara.client.android.library.controller;

import static org.junit.Assert.assertEquals;

import callara.client.android.library.TestSupport;
import callara.client.android.library.TestSupport.Recorder;
import callara.client.android.library.account.Account;
import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.core.ControllerCacheParams;
import callara.client.android.library.http.bean.WeatherInfoBean;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeControllerTest {
    private final StubServer server = TestSupport.startServer();

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void weatherOfTheNearestCityThenFromCache() {
        Account account = AccountManager.getInstance().getLoginAccount();
        // true lets the controller read the cache before going to the server.
        ControllerCacheParams useCache = new ControllerCacheParams(true);

        Recorder<WeatherInfoBean> first = new Recorder<>();
        HomeController.getInstance().getWeather(account, useCache, 31200000, 121500000, first);
        first.await();
        assertEquals(Arrays.asList("start", "cacheFail", "next", "complete"), first.events);
        assertEquals("上海", first.last().cityName);
        // The polled store read is what makes the second call a cache hit.
        TestSupport.await(() -> account.getLocalHomeStore().getWeather() != null); // saved after onComplete

        Recorder<WeatherInfoBean> second = new Recorder<>();
        HomeController.getInstance().getWeather(account, useCache, 39900000, 116400000, second);
        second.await();
        assertEquals(Arrays.asList("start", "cache", "next", "complete"), second.events);
        assertEquals("上海", second.cached.cityName);
        assertEquals("北京", second.last().cityName);
    }
}
