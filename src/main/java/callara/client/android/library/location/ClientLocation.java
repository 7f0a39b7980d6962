package callara.client.android.library.location;

/**
 * 一次定位结果：经纬度（度）和所在城市。
 */
public class ClientLocation {
    public double latitude;
    public double longitude;
    public int cityId;
    public String cityName;
    public String provinceName;
    public long time;
}
