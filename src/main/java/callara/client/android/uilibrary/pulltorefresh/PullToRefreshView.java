/*
 * SwipeRefreshLayout that accepts its own listener type and wraps it in the support-library
 * listener. The complete and fail calls both simply stop the refresh indicator.
 */
package callara.client.android.uilibrary.pulltorefresh;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新：包住一个列表，下拉松手后回调 onRefresh，载入结束时收起。
 */
public class PullToRefreshView extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // A null listener clears the callback instead of being wrapped.
        super.setOnRefreshListener(listener == null ? null : new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setRefreshComplete() {
        setRefreshing(false);
    }

    public void setRefreshFail() {
        setRefreshing(false);
    }
}
