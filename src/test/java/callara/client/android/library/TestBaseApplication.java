package callara.client.android.library;

import com.facebook.soloader.SoLoader;

/**
 * Picked up by Robolectric instead of BaseApplication (same package, "Test" prefix):
 * SoLoader's test mode, since there is no native library dir under Robolectric.
 */
public class TestBaseApplication extends BaseApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
