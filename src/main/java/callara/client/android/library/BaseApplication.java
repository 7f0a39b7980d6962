package callara.client.android.library;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

import callara.client.android.utils.ActivitiesHelper;

public class BaseApplication extends Application {
    public static BaseApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Fresco.initialize(this);
        registerActivityLifecycleCallbacks(ActivitiesHelper.getInstance());
    }
}
