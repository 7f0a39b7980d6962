/*
 * Shows a pull-to-refresh, paged list of StarPetBean entries fetched through ShareController, from
 * which the user can open a user's space, that user's first pet's space or one of their shares,
 * and can follow or unfollow the user. A PageDataLoader drives paging: its overridden load methods
 * send requests through ShareController, and the results come back through mDataRespListener,
 * which fills or extends RecycleAdapter and turns load-more on or off. mLastController holds the
 * one tracked request, so each new load cancels the previous one and onRelease cancels whatever is
 * left. AttentionEvent and UnAttentionEvent arrive on the common event bus, which is registered in
 * onPostCreate and unregistered in onRelease, and they patch the matching row in place.
 */
package callara.client.android.petstar.ui.moments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.StarPetBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.UserController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.AttentionEvent;
import callara.client.android.library.events.UnAttentionEvent;
import callara.client.android.library.http.bean.GetStarPetBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.moments.adapteritem.StarAndPetItem;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.pet.PetSpaceActivity;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.petstar.ui.share.ShareDetailActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.loadingview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.stickyrecyclerview.ListDividerDecoration;
import callara.client.android.uilibrary.title.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ClientException;
import callara.client.android.utils.NetworkUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import yourpet.client.android.corelibrary.EventBusUtil;

public class StarAndPetsActivity extends PetstarActivity{
    private RecyclerView mRecyclerView;
    private RecycleAdapter mAdapter;
    private PageDataLoader<GetStarPetBean> mStarPetPageDataLoader;
    /**
     * Replaced on every page request after the old one is cancelled, so at most one star-pet list
     * request is tracked at a time.
     */
    private Controller mLastController;

    public static void launch(Activity activity) {
        // A null activity starts nothing and returns silently.
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, StarAndPetsActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_star_pets);
        initView();
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onCheckData() {
        super.onCheckData();
        // Loads the first page, cache allowed, only when the list is empty and no load is running,
        // so coming back to a filled list or a load in progress does not restart paging.
        if(mAdapter.isDataEmpty() && !mStarPetPageDataLoader.isLoading()){
            initData(true);
        }
    }

    private void initData(boolean isNeedCache) {
        mStarPetPageDataLoader.loadFirstPageData(isNeedCache);
    }

    private void initView() {
        initTitleBar();
        LoadingView loadingView = findViewById(R.id.loadingView);
        mRecyclerView = findViewById(R.id.recycler_view);
        // mRecyclerView must be assigned before initPageDataLoader runs below, because the loader
        // receives it in its constructor.
        mRecyclerView.addItemDecoration(new ListDividerDecoration(this, 1, R.drawable.divider_bg));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // With no item animator, updateItem redraws a changed row without a change animation.
        mRecyclerView.setItemAnimator(null);

        PullToRefreshView pullToRefreshView = findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh always skips the cache and goes to the server.
                initData(false);
            }
        });
        initPageDataLoader(loadingView, pullToRefreshView);
        // Starts with no data; rows appear only once mDataRespListener receives a page.
        mAdapter = new RecycleAdapter(null);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initPageDataLoader(LoadingView loadingView, PullToRefreshView pullToRefreshView) {
        // The last constructor argument is 5 on Wi-Fi and 2 otherwise.
        mStarPetPageDataLoader = new PageDataLoader<GetStarPetBean>(mRecyclerView, true, 20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            @Override
            public void loadFirstPageData(Listener<GetStarPetBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Cancelling first keeps an older first-page or next-page request from being
                // tracked alongside the new one.
                if (mLastController != null){
                    mLastController.cancelController();
                    mLastController = null;
                }
                // needCache is passed through, so onCheckData may be answered from cache, while a
                // pull-to-refresh is not.
                mLastController = ShareController.getInstance().getStarPetsList(getLoginAccount(), needCache, pageNum, pageSize, listener);
            }

            @Override
            public void loadNextPageData(Listener<GetStarPetBean> listener, long pageNextNo, int pageNum, int pageSize) {
                if (mLastController != null){
                    mLastController.cancelController();
                    mLastController = null;
                }
                // Later pages never use the cache.
                mLastController = ShareController.getInstance().getStarPetsList(getLoginAccount(), false, pageNum, pageSize, listener);
            }
        };
        mStarPetPageDataLoader.setLoadingView(loadingView);
        // Page results reach mDataRespListener, which updates the adapter and the load-more flag.
        mStarPetPageDataLoader.setDelegateLoadListener(mDataRespListener);
        mStarPetPageDataLoader.setPullToRefreshView(pullToRefreshView);
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView(getString(R.string.star_hot_people));
        titleBar.setLeftViewOnClickListener(new OnClickListener() {

            @Override
            public void onClickNotFast(View v) {
                finish();
            }
        });
    }

    /**
     * Called through the common event bus registered in onPostCreate; marks the matching user as
     * followed.
     */
    public void onEventMainThread(AttentionEvent event) {
        updateAttention(event.user.uid, true);
    }

    public void onEventMainThread(UnAttentionEvent event) {
        updateAttention(event.user.uid, false);
    }

    /**
     * Scans the rows in order and updates only the first row whose user has this uid, then stops.
     * If uids 7, 9, 7 are listed and uid 7 changes, only row 0 is updated. An unknown uid changes
     * nothing.
     */
    private void updateAttention(long uid, boolean isAttention){
        List<StarPetBean> datas = mAdapter.getData();
        for (int i = 0; i < datas.size(); i++) {
            StarPetBean psb = datas.get(i);
            if (psb.user != null && psb.user.uid == uid){
                psb.user.setAttention(isAttention);
                mAdapter.updateItem(i);
                break;
            }
        }
    }

    private Listener<GetStarPetBean> mDataRespListener = new Listener<GetStarPetBean>() {

        @Override
        public void onCacheComplete(Controller controller, GetStarPetBean result, Object... otherResults) {
            if (result.starPets != null && !result.starPets.isEmpty()) {
                if (mStarPetPageDataLoader.isLoadFirst()) {
                    mAdapter.setData(result.starPets);
                } else {
                    mAdapter.addDatas(result.starPets);
                }
            }
        }

        @Override
        public void onNext(Controller controller, GetStarPetBean result, Object... otherResults) {
            // Same placement rule as for cached results: replace on the first page, append on
            // later ones.
            if (result.starPets != null && !result.starPets.isEmpty()) {
                if (mStarPetPageDataLoader.isLoadFirst()) {
                    mAdapter.setData(result.starPets);
                } else {
                    mAdapter.addDatas(result.starPets);
                }
            }
            // Load-more stays on while this page had rows and fewer rows are shown than
            // result.count. With count 45 and pages of 20: 20, then 40, keep it on; a third page
            // of 5 reaches 45 and turns it off. An empty page also turns it off.
            if (result.starPets != null && !result.starPets.isEmpty()
                    && mAdapter.getDataCount() < result.count) {
                // The header and footer are refreshed only when the flag actually flips, which
                // avoids redundant redraws.
                if (!mStarPetPageDataLoader.isLoadMoreEnabled()) {
                    mStarPetPageDataLoader.setLoadMoreEnabled(true);
                    mAdapter.updateHeaderAndFooter();
                }
            } else {
                if (mStarPetPageDataLoader.isLoadMoreEnabled()) {
                    mStarPetPageDataLoader.setLoadMoreEnabled(false);
                    mAdapter.updateHeaderAndFooter();
                }
            }
        }

        @Override
        public void onComplete(Controller controller) {
            // Skips the empty-state message once the activity is gone.
            if(getActivity() == null){
                return;
            }
            if (mAdapter.isDataEmpty()) {
                mStarPetPageDataLoader.setNoDataVisible("\u6682\u65f6\u6ca1\u6709\u6570\u636e\u54e6");
            }
        }

        @Override
        public void onError(Controller controller, ClientException error) {
            // With nothing shown, the loader shows its failure state. Otherwise the rows stay in
            // place and only a toast reports the error.
            if (mAdapter.isDataEmpty()) {
                mStarPetPageDataLoader.setLoadFail(error.getDetail());
            } else {
                ToastUtils.show(getContext(), error.getDetail());
            }
        }
    };

    @Override
    protected void onRelease() {
        super.onRelease();
        // Unregistering here pairs with the registration in onPostCreate. Cancelling drops any
        // page request still in flight.
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
        if (mLastController != null){
            mLastController.cancelController();
            mLastController = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null){
            // mAdapter is null if initView never ran.
            mAdapter.release();
        }
    }

    /**
     * Binds StarPetBean rows through StarAndPetItem and sends each click to the matching screen,
     * follow action or statistics event.
     */
    private class RecycleAdapter extends CommonRcvAdapter<StarPetBean> {

        protected RecycleAdapter(List<StarPetBean> data) {
            super(data);
        }

        @Override
        public boolean hasFootView() {
            // The footer shows only while load-more is on and a load is actually running, so it
            // disappears between page requests.
            return mStarPetPageDataLoader.isLoadMoreEnabled() && mStarPetPageDataLoader.isLoading();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getContext());
        }

        @Override
        public AdapterItem<StarPetBean> onCreateItem(int itemType) {
            return new StarAndPetItem() {

                @Override
                protected void onClickUser(StarPetBean model, int position) {
                    // Opens the user's space and logs the event only when the row has a user.
                    if (model.user != null) {
                        UserSpaceActivity.launch(StarAndPetsActivity.this, model.user.uid, model.user);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12057));
                    }
                }

                @Override
                protected void onClickPet(StarPetBean model, int position) {
                    // Opens the first pet in the user's pet list; a user with no pets ignores the
                    // click.
                    if (model.user != null && model.user.pets != null && !model.user.pets.isEmpty()) {
                        PetSpaceActivity.launch(StarAndPetsActivity.this, model.user.pets.get(0).id, model.user.pets.get(0).uid, null);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12058));
                    }
                }

                @Override
                protected void onClickAttention(StarPetBean model, int position) {
                    changeAttention(model);
                }

                @Override
                protected void onClickContent(StarPetBean model, int position, int index) {
                    try{
                        // A null shares list or an index outside it throws inside the try, and the
                        // click then does nothing.
                        ShareBean shareBean = model.shares.get(index);
                        ShareDetailActivity.launch(getActivity(), shareBean.id, shareBean);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12060));
                    } catch (Exception e) {
                    }
                }

                // Already following or a friend: calls delFriend and records type 2. Otherwise it
                // calls addFriend with the user's first pet and records type 1, but only when the
                // user has a pet and InterceptUtils.interceptAvatar() returns false; otherwise it
                // returns before the statistic. The row is not changed here. Rows change only in
                // updateAttention, on an AttentionEvent or UnAttentionEvent.
                private void changeAttention(StarPetBean model) {
                    if (model.user != null) {
                        int type;
                        if (model.user.isAttentionOrFriend()) {
                            UserController.getInstance().delFriend(getLoginAccount(), model.user, new Listener<Boolean>() {

                                @Override
                                public void onError(Controller controller, ClientException error) {
                                    // Only failures are handled here, and they appear as a toast.
                                    ToastUtils.show(getContext(), error.getDetail());
                                }
                            });
                            type = 2;
                        } else {
                            if (model.user.pets == null || model.user.pets.isEmpty() || InterceptUtils.interceptAvatar()) {
                                return;
                            }
                            UserController.getInstance().addFriend(getLoginAccount(), model.user, model.user.pets.get(0), new Listener<Boolean>() {

                                @Override
                                public void onError(Controller controller, ClientException error) {
                                    ToastUtils.show(getContext(), error.getDetail());
                                }
                            });
                            type = 1;
                        }
                        Map<String, Object> params = new HashMap<String, Object>();
                        // The statistic carries which action was sent, using the type chosen
                        // above.
                        params.put("type", type);
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12059, params));
                    }
                }
            };
        }
    }
}
