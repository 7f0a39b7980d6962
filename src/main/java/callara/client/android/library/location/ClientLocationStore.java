package callara.client.android.library.location;

/**
 * 最近一次定位结果。这里不读设备，定位服务把结果交给 saveLastClientLocation。
 */
public class ClientLocationStore {
    private volatile ClientLocation mLastClientLocation;

    private static class SingletonHolder {
        public static final ClientLocationStore INSTANCE = new ClientLocationStore();
    }

    public static ClientLocationStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ClientLocationStore() {
    }

    public void saveLastClientLocation(ClientLocation location) {
        mLastClientLocation = location;
    }

    /**
     * 还没有定位过时为 null。
     */
    public ClientLocation getLastClientLocation() {
        return mLastClientLocation;
    }

    public ClientLatLng getLastClientLatLng() {
        ClientLocation location = mLastClientLocation;
        return location == null ? null : new ClientLatLng(location.latitude, location.longitude);
    }
}
