/*
 * Shows a paged list of history ranks with pull-to-refresh, load-more and a full-page loading
 * view. onViewCreated builds a PageDataLoader whose two load callbacks request pages through
 * ShareController, and wires the listener from getListener. onCheckData starts the first load, the
 * listener fills RankAdapter and turns the load-more footer on or off, and rows open a day rank or
 * share detail screen. mLastController holds the one pending request, so it can be cancelled when
 * a new page is asked for or the fragment is released.
 */
package callara.client.android.petstar.ui.moments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.HistoryRankBean;
import callara.client.android.library.http.bean.HistoryRankListBean;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.moments.adapteritem.HistoryRankItem;
import callara.client.android.petstar.ui.share.ShareDetailActivity;
import callara.client.android.uilibrary.adapter.CommonAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.loadingview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ClientException;
import callara.client.android.utils.NetworkUtils;

import java.util.List;

public class HistoryRankFragment extends PetstarFragment {

    /**
     * Created in onViewCreated; onCheckData, the listener and RankAdapter.hasFootView all read it,
     * so they must not run before the view exists.
     */
    private PageDataLoader<HistoryRankListBean> mPageDataLoader;

    private RankAdapter mRankAdapter;

    /**
     * The pending list request; every new page request cancels it first, so only one request is in
     * flight and an earlier page's reply is not delivered on top of a later one.
     */
    private Controller mLastController;

    public static HistoryRankFragment newInstance() {
        return new HistoryRankFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_square_history_rank_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LoadingView loadingView = view.findViewById(R.id.loadingView);
        ListView listView = view.findViewById(R.id.users_recycler_view);
        PullToRefreshView pullToRefreshView = view.findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A user refresh reloads page one with needCache false, so cached data is skipped.
                mPageDataLoader.loadFirstPageData(false);
            }
        });
        // The last argument is 5 if Wi-Fi was connected when the view was created and 2 otherwise;
        // it is read once, so later network changes have no effect.
        mPageDataLoader = new PageDataLoader<HistoryRankListBean>(listView, false, 20, NetworkUtils.isWifiConnected(getContext()) ? 5: 2) {

            @Override
            public void loadFirstPageData(Listener<HistoryRankListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                if(mLastController != null) {
                    mLastController.cancelController();
                    mLastController = null;
                }
                mLastController = ShareController.getInstance().getHistoryRankList(getLoginAccount(), pageNextNo, pageSize, needCache, listener);
            }

            @Override
            public void loadNextPageData(Listener<HistoryRankListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                if(mLastController != null) {
                    mLastController.cancelController();
                    mLastController = null;
                }
                // Following pages never ask for cache.
                mLastController = ShareController.getInstance().getHistoryRankList(getLoginAccount(), pageNextNo, pageSize, false, listener);
            }
        };
        mPageDataLoader.setPullToRefreshView(pullToRefreshView);
        mPageDataLoader.setLoadingView(loadingView);
        mPageDataLoader.setDelegateLoadListener(getListener());
        // The adapter starts with no data; rows arrive only through the listener.
        mRankAdapter = new RankAdapter(null);
        listView.setAdapter(mRankAdapter);
    }

    @Override
    protected void onCheckData() {
        super.onCheckData();
        // Loads only when nothing is shown and no load is running, so repeated checks do not send
        // duplicate requests; this first load allows cached data.
        if(mRankAdapter.isDataEmpty() && !mPageDataLoader.isLoading()) {
            mPageDataLoader.loadFirstPageData(true);
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        if(mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mRankAdapter != null) {
            mRankAdapter.release();
        }
    }

    private Listener<HistoryRankListBean> getListener() {
        return new Listener<HistoryRankListBean>() {

            @Override
            public void onCacheComplete(Controller controller, HistoryRankListBean result, Object... otherResults) {
                // A null activity means the fragment is detached, so nothing may touch the views.
                if(getActivity() == null) {
                    return;
                }
                if(result.ranks != null && !result.ranks.isEmpty()) {
                    // isLoadFirst chooses replace or append, so a refreshed first page replaces
                    // old rows instead of being added after them.
                    if(mPageDataLoader.isLoadFirst()) {
                        mRankAdapter.setData(result.ranks);
                    } else {
                        mRankAdapter.addDatas(result.ranks);
                    }
                }
            }

            @Override
            public void onNext(Controller controller, HistoryRankListBean result, Object... otherResults) {
                if(getActivity() == null) {
                    return;
                }
                if(result.ranks != null && !result.ranks.isEmpty()) {
                    if(mPageDataLoader.isLoadFirst()) {
                        mRankAdapter.setData(result.ranks);
                    } else {
                        mRankAdapter.addDatas(result.ranks);
                    }
                }
                // More pages remain only if this page had rows and the adapter holds fewer than
                // the server total; e.g. count 45 with 40 rows keeps load-more on, while 45 of 45
                // or an empty page turns it off.
                if(result.ranks != null && !result.ranks.isEmpty() && mRankAdapter.getDataCount() < result.count) {
                    if(!mPageDataLoader.isLoadMoreEnabled()) {
                        mPageDataLoader.setLoadMoreEnabled(true);
                        // The footer is recomputed only when the flag actually changes, because
                        // hasFootView reads this flag.
                        mRankAdapter.updateHeaderAndFooter();
                    }
                } else {
                    if(mPageDataLoader.isLoadMoreEnabled()) {
                        mPageDataLoader.setLoadMoreEnabled(false);
                        mRankAdapter.updateHeaderAndFooter();
                    }
                }
            }

            @Override
            public void onComplete(Controller controller) {
                super.onComplete(controller);
                // Once the request finishes with nothing to show, the loader shows its no-data
                // state with a fixed message.
                if(mRankAdapter.isDataEmpty()) {
                    mPageDataLoader.setNoDataVisible("还没有历史榜哦");
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                if(getActivity() == null) {
                    return;
                }

                // With no rows the failure fills the page; with rows already shown they are kept
                // and the error only appears as a toast.
                if(mRankAdapter.isDataEmpty()) {
                    mPageDataLoader.setLoadFail(error.getDetail());

                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }
        };
    }

    private class RankAdapter extends CommonAdapter<HistoryRankBean> {

        protected RankAdapter(List<HistoryRankBean> data) {
            super(data);
        }

        @Override
        public boolean hasFootView() {
            // The footer spinner shows only while more pages exist and a load is running.
            return mPageDataLoader.isLoadMoreEnabled() && mPageDataLoader.isLoading();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getContext());
        }

        @Override
        public AdapterItem<HistoryRankBean> onCreateItem(int itemViewType) {
            return new HistoryRankItem() {

                @Override
                public void onClickMore(HistoryRankBean rankBean) {
                    DayRankActivity.launch(getActivity(), rankBean.date);
                }

                @Override
                public void onClickContent(HistoryRankBean itemInfo, int position) {
                    // position indexes into itemInfo.shares; any exception, such as a null list or
                    // an out-of-range position, is swallowed and the click does nothing.
                    try {
                        ShareBean shareBean = itemInfo.shares.get(position);
                        ShareDetailActivity.launch(getActivity(), shareBean.id);
                    } catch (Exception e) {
                    }
                }
            };
        }
    }
}
