/*
 * Drives paging for a list view: the two public load methods record what is being asked for and
 * call the subclass's abstract loads, always passing the shared mListener. mListener keeps
 * isLoading, the loaded page number and the cursor up to date, drives the loading view,
 * pull-to-refresh and footer, then forwards each event to the delegate. Scrolling near the end
 * makes the attacher call back, and the next page is loaded on a later pass of the view's message
 * queue. Page state can be kept across recreation with saveInstanceState and restoreInstanceState.
 */
package callara.client.android.petstar.loader;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.uilibrary.adapter.CommonAdapter;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.loadingview.LoadingView;
import callara.client.android.uilibrary.mugen.BaseAttacher;
import callara.client.android.uilibrary.mugen.MugenCallbacks;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.utils.ClientException;

/**
 * 分页载入：第一页、滚到末尾时的下一页、载入页和下拉刷新的状态，结果转给 delegate 监听。
 * isPageNum 为 true 时页码从 1 数起；为 false 时按游标翻页，下一页的游标取自结果的 long 字段 time。
 */
public abstract class PageDataLoader<T> {
    /**
     * These keys are fixed, so two loaders saving into one Bundle overwrite each other.
     */
    private static final String KEY_PAGE_NUM = "page_loader_page_num";
    private static final String KEY_PAGE_NEXT_NO = "page_loader_page_next_no";
    private static final String KEY_LOAD_MORE = "page_loader_load_more";

    /**
     * Must be a RecyclerView or an AdapterView; getAdapter casts anything else to AdapterView.
     */
    private final View mListView;
    private final boolean isPageNum;
    private final int mPageSize;
    private final BaseAttacher mAttacher;
    private LoadingView mLoadingView;
    private PullToRefreshView mPullToRefreshView;
    private Listener<T> mDelegateListener;
    private boolean isLoading;
    private boolean isLoadFirst;
    /**
     * Advances only when a result arrives, while mRequestPageNum holds the page in flight.
     */
    private int mLoadedPageNum;
    private int mRequestPageNum;
    /**
     * 0 until a cursor-mode result supplies its time field, and the first page always sends 0.
     */
    private long mNextCursor;

    public PageDataLoader(View listView, boolean isPageNum, int pageSize, int loadMoreOffset) {
        mListView = listView;
        this.isPageNum = isPageNum;
        mPageSize = pageSize;
        // The attacher is given isLoading so it can see a load already in progress.
        mAttacher = new BaseAttacher(listView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                // 滚动回调可能在列表布局当中，放到下一轮再载入
                mListView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again when the posted task runs, since a load may have started
                        // or load-more been turned off after the callback.
                        if (!isLoading && isLoadMoreEnabled()) {
                            loadNextPageData();
                        }
                    }
                });
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        mAttacher.setLoadMoreOffset(loadMoreOffset);
        mAttacher.start();
    }

    public abstract void loadFirstPageData(Listener<T> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize);

    public abstract void loadNextPageData(Listener<T> listener, long pageNextNo, int pageNum, int pageSize);

    public void loadFirstPageData(boolean needCache) {
        isLoadFirst = true;
        // The first page is always page 1 with cursor 0, whatever earlier loads left behind;
        // mLoadedPageNum is only reset once the result comes back.
        mRequestPageNum = 1;
        loadFirstPageData(mListener, needCache, 0, 1, mPageSize);
    }

    public void loadNextPageData() {
        isLoadFirst = false;
        // After pages 1 and 2 have loaded, mLoadedPageNum is 2, so this asks for page 3 and sends
        // the cursor from page 2.
        mRequestPageNum = mLoadedPageNum + 1;
        loadNextPageData(mListener, mNextCursor, mRequestPageNum, mPageSize);
    }

    private final Listener<T> mListener = new Listener<T>() {
        @Override
        public void onStart(Controller controller) {
            // Stays true until onComplete or onError, which blocks scroll-triggered loads
            // meanwhile.
            isLoading = true;
            // The loading page only covers an empty first load, so refreshing a list that already
            // has data leaves it visible.
            if (isLoadFirst && isDataEmpty() && mLoadingView != null) {
                mLoadingView.setLoading("正在载入中,请稍候...");
            }
            updateFooter();
            if (mDelegateListener != null) {
                mDelegateListener.onStart(controller);
            }
        }

        @Override
        public void onCacheComplete(Controller controller, T result, Object... params) {
            if (mDelegateListener != null) {
                // The delegate runs first so it can fill the adapter before the emptiness check
                // decides whether to hide the loading page.
                mDelegateListener.onCacheComplete(controller, result, params);
            }
            if (!isDataEmpty() && mLoadingView != null) {
                mLoadingView.setLoading(false);
            }
        }

        @Override
        public void onCacheFail(Controller controller) {
            if (mDelegateListener != null) {
                mDelegateListener.onCacheFail(controller);
            }
        }

        @Override
        public void onNext(Controller controller, T result, Object... params) {
            // A failed request never reaches here, so the next attempt asks for the same page
            // again.
            mLoadedPageNum = mRequestPageNum;
            // getField only finds a public field named time, including inherited ones, and getLong
            // widens int or short values; a missing or non-numeric field sets the cursor to 0, and
            // a null result keeps the old cursor. A result whose time is 1500 makes the next page
            // send 1500.
            if (!isPageNum && result != null) {
                try {
                    mNextCursor = result.getClass().getField("time").getLong(result);
                } catch (Exception e) {
                    mNextCursor = 0;
                }
            }
            if (mLoadingView != null) {
                // Hidden before the delegate runs so the delegate can still show a no-data or fail
                // page of its own.
                mLoadingView.setLoading(false);
            }
            if (mDelegateListener != null) {
                mDelegateListener.onNext(controller, result, params);
            }
        }

        @Override
        public void onComplete(Controller controller) {
            // Cleared before updateFooter so the footer reflects that loading has stopped.
            isLoading = false;
            if (mPullToRefreshView != null) {
                mPullToRefreshView.setRefreshComplete();
            }
            updateFooter();
            if (mDelegateListener != null) {
                mDelegateListener.onComplete(controller);
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            // Page number and cursor are left as they were, so a retry repeats the failed page.
            isLoading = false;
            if (mPullToRefreshView != null) {
                mPullToRefreshView.setRefreshFail();
            }
            if (mLoadingView != null) {
                mLoadingView.setLoading(false);
            }
            updateFooter();
            if (mDelegateListener != null) {
                mDelegateListener.onError(controller, error);
            }
        }
    };

    private Object getAdapter() {
        // Any view that is not a RecyclerView is cast to AdapterView.
        return mListView instanceof RecyclerView ? ((RecyclerView) mListView).getAdapter()
                : ((AdapterView) mListView).getAdapter();
    }

    private boolean isDataEmpty() {
        Object adapter = getAdapter();
        if (adapter instanceof CommonRcvAdapter) {
            return ((CommonRcvAdapter) adapter).isDataEmpty();
        }
        // A null adapter or one of another type counts as empty.
        return !(adapter instanceof CommonAdapter) || ((CommonAdapter) adapter).isDataEmpty();
    }

    /**
     * 尾部（加载更多那一行）跟着载入状态出现或消失。
     */
    private void updateFooter() {
        Object adapter = getAdapter();
        // Adapters of other types are left alone, so they never get a footer update.
        if (adapter instanceof CommonRcvAdapter) {
            ((CommonRcvAdapter) adapter).updateHeaderAndFooter();
        } else if (adapter instanceof CommonAdapter) {
            ((CommonAdapter) adapter).updateHeaderAndFooter();
        }
    }

    public void setPullToRefreshView(PullToRefreshView pullToRefreshView) {
        mPullToRefreshView = pullToRefreshView;
    }

    public void setLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }

    public void setDelegateLoadListener(Listener<T> listener) {
        mDelegateListener = listener;
    }

    public boolean isLoading() {
        return isLoading;
    }

    /**
     * 当前这次载入是不是第一页。
     */
    public boolean isLoadFirst() {
        return isLoadFirst;
    }

    public boolean isLoadMoreEnabled() {
        return mAttacher.isLoadMoreEnabled();
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mAttacher.setLoadMoreEnabled(enabled);
    }

    public void setNoDataVisible(String text) {
        // Without a loading view these calls do nothing.
        if (mLoadingView != null) {
            mLoadingView.setNoDataVisible(text);
        }
    }

    /**
     * 载入失败页，点一下重新载入第一页。
     */
    public void setLoadFail(String text) {
        if (mLoadingView != null) {
            mLoadingView.setLoadFailVisible(text);
            mLoadingView.setOnLoadingViewListener(new LoadingView.OnLoadingViewClickFailListener() {
                @Override
                public void onClickFailView() {
                    // The retry always starts over from page 1 without cache, even if later pages
                    // had loaded.
                    loadFirstPageData(false);
                }
            });
        }
    }

    public void saveInstanceState(Bundle outState) {
        // isLoading and isLoadFirst are not saved, so a load in flight at save time is not
        // resumed.
        outState.putInt(KEY_PAGE_NUM, mLoadedPageNum);
        outState.putLong(KEY_PAGE_NEXT_NO, mNextCursor);
        outState.putBoolean(KEY_LOAD_MORE, isLoadMoreEnabled());
    }

    public void restoreInstanceState(Bundle savedInstanceState) {
        // Missing keys read as 0, 0 and false, so restoring from a Bundle that lacks them turns
        // load-more off.
        mLoadedPageNum = savedInstanceState.getInt(KEY_PAGE_NUM);
        mNextCursor = savedInstanceState.getLong(KEY_PAGE_NEXT_NO);
        setLoadMoreEnabled(savedInstanceState.getBoolean(KEY_LOAD_MORE));
    }
}
