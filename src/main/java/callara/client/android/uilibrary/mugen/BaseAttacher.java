/*
 * Watches a RecyclerView or an AbsListView and asks the callbacks to load more when the list nears
 * its end. start installs one scroll listener. Each scroll event works out the last visible
 * position and the total count and passes them to check, which calls onLoadMore while loading more
 * is enabled and no load is running.
 */
package callara.client.android.uilibrary.mugen;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AbsListView;

/**
 * 盯着 ListView 或 RecyclerView 的滚动：开着加载更多、没在加载、最后一行可见的位置离末尾不到
 * offset 行时，调 onLoadMore。start() 之后才开始盯。
 */
public class BaseAttacher {
    private final View mView;
    private final MugenCallbacks mCallbacks;
    /**
     * Number of rows before the end at which loading starts; 0 waits until the last row is
     * visible.
     */
    private int mLoadMoreOffset;
    /**
     * Off until setLoadMoreEnabled(true), so start alone never triggers a load.
     */
    private boolean isLoadMoreEnabled;

    public BaseAttacher(View view, MugenCallbacks callbacks) {
        mView = view;
        mCallbacks = callbacks;
    }

    public BaseAttacher start() {
        if (mView instanceof RecyclerView) {
            ((RecyclerView) mView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
                    if (manager instanceof LinearLayoutManager) {
                        // Only LinearLayoutManager and its subclasses, such as GridLayoutManager,
                        // are checked; any other manager never triggers a load.
                        check(((LinearLayoutManager) manager).findLastVisibleItemPosition(), manager.getItemCount());
                    }
                }
            });
        } else {
            ((AbsListView) mView).setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int first, int visibleCount, int totalCount) {
                    // The last visible position is the first position plus the visible count minus
                    // one: first 10 with 6 visible gives 15.
                    check(first + visibleCount - 1, totalCount);
                }
            });
        }
        return this;
    }

    private void check(int lastVisible, int total) {
        // With 20 items and an offset of 3, it fires once position 16 is visible, and it fires
        // again on each scroll event until isLoading returns true.
        if (isLoadMoreEnabled && !mCallbacks.isLoading() && total > 0 && lastVisible >= total - 1 - mLoadMoreOffset) {
            mCallbacks.onLoadMore();
        }
    }

    public void setLoadMoreOffset(int offset) {
        mLoadMoreOffset = offset;
    }

    public boolean isLoadMoreEnabled() {
        return isLoadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        isLoadMoreEnabled = enabled;
    }
}
