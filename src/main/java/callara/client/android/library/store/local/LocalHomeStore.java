/*
 * Per-account cache holding one weather record under a fixed key; each save replaces the previous
 * one, and getWeather reads it back.
 */
package callara.client.android.library.store.local;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.WeatherInfoBean;
import callara.client.android.library.store.local.cache.CacheResult;

public class LocalHomeStore extends LocalStore {

    public LocalHomeStore(Account account) {
        super(account);
    }

    public CacheResult<WeatherInfoBean> getWeather() {
        return getCache("home_weather", WeatherInfoBean.class);
    }

    public void saveWeather(WeatherInfoBean bean) {
        saveCache("home_weather", bean);
    }
}
