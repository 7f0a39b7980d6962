/*
 * Tracks the most recently resumed Activity, fed by Application lifecycle callbacks once the
 * singleton is registered with registerActivityLifecycleCallbacks. Resuming an activity makes it
 * the top. Destroying the current top clears it to null, while destroying any other activity
 * leaves the top as it is.
 */
package callara.client.android.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记下最上面（最近回到前台）的界面，由 Application 的界面生命周期回调维护。
 */
public class ActivitiesHelper implements Application.ActivityLifecycleCallbacks {
    /**
     * Strong reference to the last resumed activity; null before any resume and after the top one
     * is destroyed.
     */
    private Activity mTopActivity;

    /**
     * Holder class, so the instance is built on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final ActivitiesHelper INSTANCE = new ActivitiesHelper();
    }

    public static ActivitiesHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Activity getTopActivity() {
        return mTopActivity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mTopActivity == activity) {
            mTopActivity = null;
        }
    }

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
    public void onActivityStarted(Activity activity) {}
    public void onActivityPaused(Activity activity) {}
    public void onActivityStopped(Activity activity) {}
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
}
