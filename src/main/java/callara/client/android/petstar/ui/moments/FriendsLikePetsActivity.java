/*
 * Shows a two-column grid of shares that the user's friends liked, fetched page by page from
 * ShareController through a PageDataLoader and drawn by the inner adapter. The loader's overridden
 * load methods send the requests and keep the latest one in mLastController, so each new request
 * cancels the one before it. mDateResponListener fills or extends the adapter and turns load-more
 * on or off from the server's total count. Item clicks open user, pet and detail screens or send
 * like and unlike requests with animations. Like and unlike events from the event bus, registered
 * in onPostCreate and unregistered in onRelease, then update the matching item in place.
 */
package callara.client.android.petstar.ui.moments;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.FriendLikePetBean;
import callara.client.android.library.bean.PetBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.StatisticsController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.share.ShareLikeEvent;
import callara.client.android.library.events.share.ShareUnLikeEvent;
import callara.client.android.library.http.bean.GetFriendsLikePetsBean;
import callara.client.android.library.statistics.CommonStatistics;
import callara.client.android.petstar.InterceptUtils;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.moments.adapteritem.FriendLikePetItem;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.pet.PetSpaceActivity;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.petstar.ui.share.IShareLoadMore;
import callara.client.android.petstar.ui.share.ISharePushMore;
import callara.client.android.petstar.ui.share.ShareListDetailActivity;
import callara.client.android.uilibrary.adapter.CommonHeaderSpanSizeLookup;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.loadingview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.stickyrecyclerview.GridItemDecoration;
import callara.client.android.uilibrary.title.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ActivitiesHelper;
import callara.client.android.utils.ClientException;
import callara.client.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import yourpet.client.android.corelibrary.EventBusUtil;

public class FriendsLikePetsActivity extends PetstarActivity implements IShareLoadMore {

    private PageDataLoader<GetFriendsLikePetsBean> mFriendLikePageDataLoader;
    private RecyclerView mRecyclerView;
    private FriendsLikePetAdapter mAdapter;
    /**
     * Holds the request in flight, whether first page or next page. It is cancelled before each
     * new request and in onRelease, so a late reply cannot reach the adapter.
     */
    private Controller mLastController;

    /**
     * Animations for the like and unlike buttons. Only one of the two may run at a time, so each
     * show method cancels both before starting.
     */
    private AnimatorSet mLikeAnimatorSet = null;
    private AnimatorSet unLikeAnimatorSet = null;

    /**
     * A null activity is ignored rather than used to build the Intent.
     */
    public static void launch(Activity activity) {
        if (activity != null) {
            Intent intent = new Intent(activity, FriendsLikePetsActivity.class);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_pet);

        initView();
    }

    private void initView() {
        initTitleBar();
        LoadingView loadingView = findViewById(R.id.loadingView);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.addItemDecoration(new GridItemDecoration(getResources().getDrawable(
                R.drawable.divider_bg), getResources().getDrawable(R.drawable.divider_vertical)));
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // With no item animator, the updateItem calls from the like and unlike event handlers
        // redraw the cell without a change animation.
        mRecyclerView.setItemAnimator(null);

        PullToRefreshView pullToRefreshView = findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes false, so the first page is fetched again without the
                // cache. initData passes true instead.
                mFriendLikePageDataLoader.loadFirstPageData(false);
            }
        });

        // Pages hold 20 items. The last constructor argument is 5 when Wi-Fi is connected and 2
        // otherwise.
        mFriendLikePageDataLoader = new PageDataLoader<GetFriendsLikePetsBean>(mRecyclerView, true, 20, (NetworkUtils.isWifiConnected(getContext()) ? 5 : 2)) {
            @Override
            public void loadFirstPageData(Listener<GetFriendsLikePetsBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Cancelling here means a refresh started during a next-page load cannot have the
                // stale page appended after the fresh first page.
                if (mLastController != null) {
                    mLastController.cancelController();
                }
                mLastController = ShareController.getInstance().getFriendsLikePets(getLoginAccount(), needCache, pageNum, pageSize, listener);
            }

            @Override
            public void loadNextPageData(Listener<GetFriendsLikePetsBean> listener, long pageNextNo, int pageNum, int pageSize) {
                if(mLastController != null){
                    mLastController.cancelController();
                }
                // Next pages never use the cache, so the needCache flag only matters for the first
                // page.
                mLastController = ShareController.getInstance().getFriendsLikePets(getLoginAccount(), false, pageNum, pageSize, listener);
            }
        };
        mFriendLikePageDataLoader.setPullToRefreshView(pullToRefreshView);
        mFriendLikePageDataLoader.setLoadingView(loadingView);
        mFriendLikePageDataLoader.setDelegateLoadListener(mDateResponListener);

        // The adapter starts with null data and is filled later by mDateResponListener through
        // setData or addDatas.
        mAdapter = new FriendsLikePetAdapter(null);
        CommonHeaderSpanSizeLookup headerSpanSizeLookup = new CommonHeaderSpanSizeLookup(mAdapter, gridLayoutManager);
        gridLayoutManager.setSpanSizeLookup(headerSpanSizeLookup);

        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onCheckData() {
        super.onCheckData();
        // Data loads only when the list is empty and no request is running, so coming back to a
        // filled screen does not reload it.
        if(mAdapter.isDataEmpty() && !mFriendLikePageDataLoader.isLoading()) {
            initData();
        }
    }

    /**
     * Finds the first loaded item whose share id matches, marks it liked, adds one to likeNum and
     * puts the current user's UserBean at the front of likes. Items that are not loaded are left
     * alone.
     */
    public void onEventMainThread(ShareLikeEvent shareLikeEvent) {
        Account account = getLoginAccount();
        List<FriendLikePetBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FriendLikePetBean psb = data.get(i);
            if (psb.share.id == shareLikeEvent.share.id) {
                psb.share.isLike = 1;
                psb.share.likeNum++;
                // The likes list can be null in server data, so it is created lazily before the
                // user is added.
                if (psb.share.likes == null) {
                    psb.share.likes = new LinkedList<>();
                }
                UserBean userBean = account.makeUserBean();
                psb.share.likes.addFirst(userBean);
                mAdapter.updateItem(i);
                break;
            }
        }
    }

    /**
     * Mirrors the like handler: it sets isLike to 2, takes one off likeNum and removes the
     * UserBean built from the login account. It stops at the first match.
     */
    public void onEventMainThread(ShareUnLikeEvent shareUnLikeEvent) {
        Account account = getLoginAccount();
        List<FriendLikePetBean> data = mAdapter.getData();
        for (int i = 0; i < data.size(); i++) {
            FriendLikePetBean psb = data.get(i);
            if (psb.share.id == shareUnLikeEvent.share.id) {
                psb.share.isLike = 2;
                psb.share.likeNum--;
                if (psb.share.likes == null) {
                    psb.share.likes = new LinkedList<>();
                }

                UserBean userBean = account.makeUserBean();
                psb.share.likes.remove(userBean);
                mAdapter.updateItem(i);
                break;
            }
        }
    }
    /**
     * Shared by every page request. isLoadFirst tells whether a reply replaces the list or is
     * appended to it.
     */
    private Listener mDateResponListener = new Listener<GetFriendsLikePetsBean>() {
        @Override
        public void onCacheComplete(Controller controller, GetFriendsLikePetsBean result, Object... otherResult) {
            // An empty or null cached list is ignored, so the cache never clears data that is
            // already shown.
            if (result.friendsLikes != null && !result.friendsLikes.isEmpty()) {
                if(mFriendLikePageDataLoader.isLoadFirst()) {
                    mAdapter.setData(result.friendsLikes);
                } else {
                    mAdapter.addDatas(result.friendsLikes);
                }
            }
        }

        @Override
        public void onNext(Controller controller, GetFriendsLikePetsBean result, Object... otherResult) {
            if (result.friendsLikes != null && !result.friendsLikes.isEmpty()) {
                if(mFriendLikePageDataLoader.isLoadFirst()) {
                    mAdapter.setData(result.friendsLikes);
                } else {
                    mAdapter.addDatas(result.friendsLikes);
                    // Only appended pages are forwarded. If the top activity implements
                    // ISharePushMore, it gets the new share ids in adapter order so it can extend
                    // its own list.
                    Activity activity = ActivitiesHelper.getInstance().getTopActivity();
                    if (activity != null && activity instanceof ISharePushMore) {
                        List<Long> shareIds = new ArrayList<Long>();
                        int count = result.friendsLikes.size();
                        for (int i = 0; i < count; i++) {
                            shareIds.add(result.friendsLikes.get(i).share.id);
                        }
                        ((ISharePushMore) activity).pushMore(shareIds);
                    }
                }
            }

            // Load-more stays enabled while the loaded count is below the server total. For
            // example, with count 45, two pages give 40 < 45 and it stays on; a third page reaches
            // 45 and turns it off. An empty page also turns it off. The footer is refreshed only
            // when the flag actually changes.
            if (result.friendsLikes != null && !result.friendsLikes.isEmpty() && mAdapter.getDataCount() < result.count) {
                if(!mFriendLikePageDataLoader.isLoadMoreEnabled()) {
                    mFriendLikePageDataLoader.setLoadMoreEnabled(true);
                    mAdapter.updateHeaderAndFooter();
                }
            } else {
                if(mFriendLikePageDataLoader.isLoadMoreEnabled()) {
                    mFriendLikePageDataLoader.setLoadMoreEnabled(false);
                    mAdapter.updateHeaderAndFooter();
                }
            }
        }

        @Override
        public void onComplete(Controller controller) {
            // A reply can arrive after the activity is gone, and then the empty-state view is not
            // touched.
            if(getActivity() == null) {
                return;
            }

            if (mAdapter.isDataEmpty()) {
                mFriendLikePageDataLoader.setNoDataVisible("\u6ca1\u627e\u5230\u6570\u636e\u54e6\uff0c\u8d76\u5feb\u5173\u6ce8\u597d\u53cb\u5427");
            }
        }

        @Override
        public void onError(Controller controller, ClientException exception) {
            // A failure on an empty list shows the full-screen load-fail state. When items are
            // already shown they are kept and the error is only shown as a toast.
            if (mAdapter.isDataEmpty()) {
                mFriendLikePageDataLoader.setLoadFail(exception.getDetail());
            } else {
                ToastUtils.show(getContext(), exception.getDetail());
            }
        }
    };

    private void initData(){
        mFriendLikePageDataLoader.loadFirstPageData(true);
    }

    /**
     * The new unlike set is built before the like set is cancelled, and any earlier unlike set is
     * cancelled first, so at most one of them runs.
     */
    private void showUnLikeAnim(View heartLeft, View heartRight, View tvShareLike) {
        if (unLikeAnimatorSet != null) {
            unLikeAnimatorSet.cancel();
        }
        unLikeAnimatorSet = MomentsUtil.getUnLikeAnim(heartLeft, heartRight, tvShareLike, null);

        if (mLikeAnimatorSet != null) {
            mLikeAnimatorSet.cancel();
        }
        unLikeAnimatorSet.start();
    }

    private void showLikeAnim(View heart, View tvShareLike) {
        if (mLikeAnimatorSet != null) {
            mLikeAnimatorSet.cancel();
        }
        if (unLikeAnimatorSet != null) {
            unLikeAnimatorSet.cancel();
        }
        // Both running sets were cancelled above, so rapid taps restart the like animation instead
        // of stacking animations.
        mLikeAnimatorSet = MomentsUtil.getLikeAnim(heart, tvShareLike, null,this);
        mLikeAnimatorSet.start();
    }

    /**
     * Loads the next page once the bound position passes half of the item count. For example, with
     * 20 items any position from 11 up triggers it. The call is skipped while a load is running or
     * when load-more is off.
     */
    @Override
    public void loadMore(int position) {
        if(position > mAdapter.getItemCount()/2 && !mFriendLikePageDataLoader.isLoading()
                && mFriendLikePageDataLoader.isLoadMoreEnabled()) {
            mFriendLikePageDataLoader.loadNextPageData();
        }
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView("\u597d\u53cb\u8d5e\u8fc7");
        titleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Cancelling and clearing the request here stops its listener from updating views during
        // teardown. Unregistering stops like and unlike events from arriving.
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }
        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null){
            mAdapter.release();
        }
    }

    private class FriendsLikePetAdapter extends CommonRcvAdapter<FriendLikePetBean> {
        protected FriendsLikePetAdapter(List<FriendLikePetBean> data) {
            super(data);
        }

        @Override
        public AdapterItem<FriendLikePetBean> onCreateItem(int viewType) {
            return new FriendLikePetItem() {
                @Override
                protected void OnSingleClickShare(FriendLikePetBean model, int position) {
                    ShareBean shareBean = model.share;
                    if(shareBean != null) {
                        // The detail screen gets every loaded share id plus the tapped position,
                        // so it can page through the same list starting at this item.
                        ShareListDetailActivity.launch(getActivity(), getShareIds(), position);

                        // Sends a statistics event with the code that the content-click handler
                        // also uses.
                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12083));
                    }
                }

                @Override
                protected void OnDoubleClickShare(final FriendLikePetBean model, int position) {
                    ShareBean shareBean = model.share;
                    if (shareBean == null) {
                        return;
                    }
                    // When interceptAvatar returns true, the double-tap is dropped before any
                    // animation or request.
                    if (InterceptUtils.interceptAvatar()) {
                        return;
                    }
                    // The centre heart always plays, but a like is sent only if the share is not
                    // already liked. A double-tap never unlikes.
                    MomentsUtil.showLikeAnim(centerHeartLike);

                    if (!shareBean.isLike()) {
                        ShareController.getInstance().likeShare(getLoginAccount(), shareBean, null);
                    }

                    StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12082));
                }

                @Override
                protected void onClickUser(FriendLikePetBean model, int position) {
                    UserBean userBean = model.user;
                    if(userBean != null) {
                        UserSpaceActivity.launch(FriendsLikePetsActivity.this, userBean.uid, userBean);

                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12080));
                    }
                }

                @Override
                protected void onClickPet(FriendLikePetBean model, int position) {
                    UserBean userBean = model.user;
                    if(userBean != null) {
                        // Only the first pet in the user's pets list is opened.
                        PetBean pet = userBean.pets.get(0);
                        if(pet != null) {
                            PetSpaceActivity.launch(FriendsLikePetsActivity.this, pet.id, pet.uid, userBean);

                            StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12081));
                        }
                    }
                }

                @Override
                protected void onClickLike(final FriendLikePetBean model, int position) {
                    ShareBean shareBean = model.share;
                    if(shareBean == null) {
                        return;
                    }

                    if (InterceptUtils.interceptAvatar()){
                        return;
                    }

                    // Toggles the like state: a liked share plays the unlike animation and sends
                    // unlikeShare, otherwise it plays the like animation and sends likeShare. The
                    // list itself changes only when the matching event arrives.
                    if (shareBean.isLike()) {
                        showUnLikeAnim(heartLeft, heartRight, tvShareLike);
                        ShareController.getInstance().unlikeShare(getLoginAccount(), shareBean, null);
                    } else {
                        showLikeAnim(heart, tvShareLike);
                        ShareController.getInstance().likeShare(getLoginAccount(), shareBean, null);
                    }
                }

                @Override
                protected void onClickContent(FriendLikePetBean model, int position) {
                    ShareBean shareBean = model.share;
                    if(shareBean != null) {
                        ShareListDetailActivity.launch(getActivity(), getShareIds(), position);

                        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(12083));
                    }
                }
            };
        }

        @Override
        public boolean hasFootView() {
            // The footer appears only while a next-page load is running with load-more enabled.
            // mDateResponListener calls updateHeaderAndFooter when that flag changes.
            return mFriendLikePageDataLoader.isLoadMoreEnabled() && mFriendLikePageDataLoader.isLoading();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getContext());
        }

        /**
         * Builds the share ids in the same order as the adapter's data, so the position passed
         * with them points at the tapped item.
         */
        private long[] getShareIds(){
            List<FriendLikePetBean> data = mAdapter.getData();
            long[] shareIds = new long[data.size()];
            for(int i=0;i<shareIds.length;i++){
                shareIds[i] = data.get(i).share.id;
            }
            return shareIds;
        }
    }
}
