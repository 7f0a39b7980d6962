package callara.client.android.library;

import com.facebook.soloader.SoLoader;

import yourpet.client.android.corelibrary.EventBusUtil;

/**
 * Picked up by Robolectric instead of BaseApplication (same package, "Test" prefix):
 * SoLoader's test mode, since there is no native library dir under Robolectric.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        if (app != null) {
            // the bus outlives each test's application
            EventBusUtil.getInstance().getCommonEventBus().unregister(app);
        }
        super.onCreate();
    }
}
