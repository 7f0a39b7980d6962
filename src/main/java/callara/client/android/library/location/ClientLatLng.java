/*
 * Simple latitude and longitude pair in degrees; ClientLocationStore builds it from the stored
 * location.
 */
package callara.client.android.library.location;

/**
 * 经纬度（度）。
 */
public class ClientLatLng {
    public double latitude;
    public double longitude;

    public ClientLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
