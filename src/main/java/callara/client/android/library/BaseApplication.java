/*
 * Sets up app-wide state at startup and turns ShowNotifycationEvent posts on the common event bus
 * into system notifications. onCreate stores the instance in the static app field, starts Fresco,
 * hooks ActivitiesHelper into activity lifecycle callbacks and subscribes this object to the bus,
 * so the handler below shows one notification per event.
 */
package callara.client.android.library;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import callara.client.android.library.events.ShowNotifycationEvent;

import com.facebook.drawee.backends.pipeline.Fresco;

import callara.client.android.utils.ActivitiesHelper;
import yourpet.client.android.corelibrary.EventBusUtil;

public class BaseApplication extends Application {
    public static BaseApplication app;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because other classes here reach resources and preferences through
        // BaseApplication.app.
        app = this;
        Fresco.initialize(this);
        registerActivityLifecycleCallbacks(ActivitiesHelper.getInstance());
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    public void onEventMainThread(ShowNotifycationEvent event) {
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(event.title).setTicker(event.ticker).setContentText(event.content);
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("notice", "通知", NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("notice");
        }
        // The fixed id 1 means a new event replaces the notification already shown instead of
        // adding another one.
        manager.notify(1, builder.build());
    }
}
