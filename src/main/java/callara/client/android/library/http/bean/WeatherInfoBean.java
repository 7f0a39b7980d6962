/*
 * Home weather: city, conditions, temperature, PM2.5 and a tip; LocalHomeStore caches one copy.
 */
package callara.client.android.library.http.bean;

/**
 * 首页天气。
 */
public class WeatherInfoBean {
    public String cityName;
    public String weather;
    public int temperature;
    public int pm25;
    public String tips;
}
