/*
 * Process-wide holder of the last known device position. Each getLastClientLocation call re-reads
 * the system's last fixes when location permission is held and remembers the result; otherwise it
 * falls back to what it remembered before. getLastClientLatLng goes through that same call, so
 * both share one state.
 */
package callara.client.android.library.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import callara.client.android.library.BaseApplication;

/**
 * 最近一次定位结果。有定位权限时取设备最近的定位（先网络，后 GPS）并记下。
 */
public class ClientLocationStore {
    /**
     * volatile so a location stored on one thread is seen by callers on other threads; stays null
     * until a first fix is read.
     */
    private volatile ClientLocation mLastClientLocation;

    /**
     * The holder class loads on the first getInstance call, so the single instance is created
     * lazily and once, under the JVM's class initialization rules.
     */
    private static class SingletonHolder {
        public static final ClientLocationStore INSTANCE = new ClientLocationStore();
    }

    public static ClientLocationStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ClientLocationStore() {
    }

    /**
     * 没有权限或设备还没有定位时，返回上次记下的结果，从没定位过为 null。
     */
    public ClientLocation getLastClientLocation() {
        Context context = BaseApplication.app;
        // Either fine or coarse permission is enough; a null app context skips the refresh.
        if (context != null && (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) {
                // Falls back to GPS only when the network provider has no fix.
                location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
            if (location != null) {
                // A new object is built each time rather than changing the old one, so readers
                // never see half-updated coordinates.
                ClientLocation clientLocation = new ClientLocation();
                clientLocation.latitude = location.getLatitude();
                clientLocation.longitude = location.getLongitude();
                mLastClientLocation = clientLocation;
            }
        }
        return mLastClientLocation;
    }

    public ClientLatLng getLastClientLatLng() {
        ClientLocation location = getLastClientLocation();
        // Null passes through when no fix was ever read.
        return location == null ? null : new ClientLatLng(location.latitude, location.longitude);
    }
}
