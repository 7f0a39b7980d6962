/*
 * Looks up views in one activity by id and sets their click listeners.
 */
package callara.client.android.petstar;

import android.app.Activity;
import android.view.View;

/**
 * 界面上的小工具：按 id 给界面里的视图设点击。
 */
public class UIModule {
    private final Activity mActivity;

    public UIModule(Activity activity) {
        mActivity = activity;
    }

    public void setViewInertOnClickListener(int viewId, View.OnClickListener listener) {
        View view = mActivity.findViewById(viewId);
        // An id not present in the current layout is ignored instead of throwing.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }
}
