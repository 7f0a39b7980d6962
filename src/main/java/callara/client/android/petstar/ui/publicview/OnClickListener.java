/*
 * Click listener base that forwards a click to onClickNotFast only when at least 500 ms of elapsed
 * realtime have passed since the last accepted click.
 */
package callara.client.android.petstar.ui.publicview;

import android.os.SystemClock;
import android.view.View;

/**
 * 防连点：上次点击后不到 500ms 的再一次点击不算。
 */
public abstract class OnClickListener implements View.OnClickListener {
    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Starting at minus the interval lets the first click pass even when the clock reads near
     * zero.
     */
    private long mLastClickTime = -MIN_CLICK_INTERVAL;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - mLastClickTime < MIN_CLICK_INTERVAL) {
            return;
        }
        mLastClickTime = now;
        onClickNotFast(v);
    }

    public abstract void onClickNotFast(View v);
}
