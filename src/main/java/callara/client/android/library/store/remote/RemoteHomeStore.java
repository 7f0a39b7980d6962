/*
 * Fetches weather for a position by posting "home/weather" with lat and lng and returning the
 * parsed WeatherInfoBean.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.account.Account;
import callara.client.android.library.http.bean.WeatherInfoBean;

public class RemoteHomeStore extends RemoteStore {

    public RemoteHomeStore(Account account) {
        super(account);
    }

    public WeatherInfoBean getWeather(Object tag, long lat, long lng) {
        return post("home/weather", WeatherInfoBean.class, "lat", lat, "lng", lng);
    }
}
