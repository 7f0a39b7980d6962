/*
 * Mutable holder of one location fix, filled field by field by ClientLocationStore.
 */
package callara.client.android.library.location;

/**
 * 一次定位结果：经纬度（度）。
 */
public class ClientLocation {
    public double latitude;
    public double longitude;
}
