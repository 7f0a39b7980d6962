/*
 * Shows a paged, pull-to-refresh list of shops for one category and city, fetched from
 * CityServiceController through a PageDataLoader. launch packs the category, city and coordinates
 * into an Intent, and onCreate reads them back, closes the screen when no valid category id
 * arrived, and wires the loader to the list, loading view and refresh view. Both loader callbacks
 * share mLastController and cancel the previous request before issuing a new one. Results come
 * back through the listener built in getListener, which fills ShopAdapter and switches the
 * load-more footer on or off. onCheckData starts the first load only while the adapter is empty,
 * and onRelease cancels any pending request.
 */
package callara.client.android.petstar.ui.find.cityshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import callara.client.android.library.bean.BusinessBean;
import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.controller.CityServiceController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.adapteritem.LoadMoreFootItem;
import callara.client.android.petstar.ui.adapteritem.ShopItem;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.adapter.CommonAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.loadingview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.title.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ClientException;
import callara.client.android.utils.NetworkUtils;

import java.util.List;

public class ShopListActivity extends PetstarActivity {
    /**
     * Intent extra keys; launch and onCreate must use the same key for each value or onCreate
     * falls back to its defaults.
     */
    private static final String CATEGORY_ID = "categoryId";
    private static final String CATEGORY_NAME = "categoryName";
    private static final String CITY_ID = "cityid";
    private static final String LOCATION_LATITUDE = "latitude";
    private static final String LOCATION_LONGITUDE = "longitude";

    private TitleBar mTitleBar;
    private ListView mListView;
    private long mCategoryId;
    private String mCategoryName;
    private int mCityId;
    /**
     * Coordinates are kept as long and passed unchanged to getBusinessList; a missing extra reads
     * as 0.
     */
    private long mLatitude;
    private long mLongitude;

    /**
     * Handle of the most recent list request, replaced on every page load and cancelled in
     * onRelease.
     */
    private Controller mLastController;
    private PageDataLoader<BusinessListBean> mGetShopsPageDataLoader;
    private ShopAdapter mAdapter;

    /**
     * Does nothing when activity is null.
     */
    public static void launch(Activity activity, long categoryId, String categoryName, int cityId, long latitude, long longitude) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShopListActivity.class);
            intent.putExtra(CATEGORY_ID, categoryId);
            intent.putExtra(CATEGORY_NAME, categoryName);
            intent.putExtra(LOCATION_LATITUDE, latitude);
            intent.putExtra(LOCATION_LONGITUDE, longitude);
            intent.putExtra(CITY_ID, cityId);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);

        mCityId = getIntent().getIntExtra(CITY_ID, 0);
        mLatitude = getIntent().getLongExtra(LOCATION_LATITUDE, 0);
        mLongitude = getIntent().getLongExtra(LOCATION_LONGITUDE, 0);
        // -1 marks an absent category id; any negative id finishes the screen before views, loader
        // and adapter are created.
        mCategoryId = getIntent().getLongExtra(CATEGORY_ID, -1);
        mCategoryName = getIntent().getStringExtra(CATEGORY_NAME);
        if (mCategoryId < 0) {
            finish();
            return;
        }

        initTitleBar();
        LoadingView loadingView = findViewById(R.id.loadingView);
        mListView = findViewById(R.id.recycler_view);

        PullToRefreshView pullToRefreshView = findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A user-triggered refresh reloads page one without cache.
                loadFirstPageData(false);
            }
        });

        // Pages hold 20 shops; the last constructor argument is 5 on Wi-Fi and 2 otherwise.
        mGetShopsPageDataLoader = new PageDataLoader<BusinessListBean>(mListView, true,
                20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {

            @Override
            public void loadFirstPageData(Listener<BusinessListBean> listener, boolean needCache, long pageNextNo, int pageNum, int pageSize) {
                // Cancelling and clearing the old handle first keeps a single list request tracked
                // at a time, since both callbacks reuse this field.
                if (mLastController != null) {
                    mLastController.cancelController();
                    mLastController = null;
                }
                mLastController = CityServiceController.getInstance().getBusinessList(getLoginAccount(), mCategoryId, mCityId, mLatitude, mLongitude, pageNum, pageSize, needCache, listener);
            }

            @Override
            public void loadNextPageData(Listener<BusinessListBean> listener, long pageNextNo, int pageNum, int pageSize) {
                if (mLastController != null) {
                    mLastController.cancelController();
                    mLastController = null;
                }
                // Later pages always pass false for the cache flag, so only the first page can be
                // served from cache.
                mLastController = CityServiceController.getInstance().getBusinessList(getLoginAccount(), mCategoryId, mCityId, mLatitude, mLongitude, pageNum, pageSize, false, listener);
            }
        };
        mGetShopsPageDataLoader.setPullToRefreshView(pullToRefreshView);
        mGetShopsPageDataLoader.setLoadingView(loadingView);
        // Every result, error and completion of the loader is forwarded to this listener, which
        // owns the adapter updates.
        mGetShopsPageDataLoader.setDelegateLoadListener(getListener());

        // Starts with no data; rows appear only once the listener calls setData or addDatas.
        mAdapter = new ShopAdapter(null);
        mListView.setAdapter(mAdapter);
    }

    private void initTitleBar() {
        mTitleBar = findViewById(R.id.titleBar);

        mTitleBar.setLeftViewIsBack();
        // Falls back to a fixed title when the category name is null or empty.
        mTitleBar.setTitleView(TextUtils.isEmpty(mCategoryName) ? "商家" : mCategoryName);
        mTitleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                finish();
            }
        });
        mTitleBar.setRightView(R.drawable.selector_ic_location);
        mTitleBar.setRightViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                // The map is centred on the first shop's coordinates, not on the values passed
                // to launch.
                if (mAdapter.getDataCount() > 0) {
                    List<BusinessBean> shopList = mAdapter.getData();
                    double latitude = shopList.get(0).getLat();
                    double longitude = shopList.get(0).getLng();
                    ShopLocationActivity.launch(getActivity(), shopList, latitude, longitude, mCategoryId, mCityId);
                } else {
                    // With no shops loaded, the map is opened through the overload that takes no
                    // centre coordinates.
                    List<BusinessBean> shopList = mAdapter.getData();
                    ShopLocationActivity.launch(getActivity(), shopList, mCategoryId, mCityId);
                }
            }
        });
    }

    @Override
    protected void onCheckData() {
        super.onCheckData();
        // Loading only while the adapter is empty keeps a returning user from refetching a list
        // already shown; this first load may use cache.
        if (mAdapter.isDataEmpty()) {
            loadFirstPageData(true);
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Stops the outstanding request so its callbacks do not arrive after the screen is
        // released.
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mAdapter != null) {
            // The null check covers the early finish in onCreate, where the adapter was never
            // created.
            mAdapter.release();
        }
    }

    private void loadFirstPageData(boolean isNeedCache) {
        mGetShopsPageDataLoader.loadFirstPageData(isNeedCache);
    }

    private Listener<BusinessListBean> getListener() {
        return new Listener<BusinessListBean>() {
            @Override
            public void onCacheComplete(Controller controller, BusinessListBean result, Object... others) {
                if (result != null) {
                    // isLoadFirst decides whether the page replaces the list (first page or
                    // refresh) or is appended to it (a later page).
                    if (mGetShopsPageDataLoader.isLoadFirst()) {
                        mAdapter.setData(result.businessList);
                    } else {
                        mAdapter.addDatas(result.businessList);
                    }
                }
            }

            @Override
            public void onNext(Controller controller, BusinessListBean result, Object... others) {
                if (result != null) {
                    if (mGetShopsPageDataLoader.isLoadFirst()) {
                        mAdapter.setData(result.businessList);
                    } else {
                        mAdapter.addDatas(result.businessList);
                    }
                    // Load-more stays enabled while the latest page was non-empty and fewer shops
                    // are shown than result.count. For example, with count 45, pages of 20 and 20
                    // leave 40 < 45, so it stays on; a third page of 5 gives 45, which is not <
                    // 45, so it turns off. The footer is rebuilt only when the flag actually
                    // changes.
                    if (result.businessList != null && !result.businessList.isEmpty() && mAdapter.getDataCount() < result.count) {
                        if (!mGetShopsPageDataLoader.isLoadMoreEnabled()) {
                            mGetShopsPageDataLoader.setLoadMoreEnabled(true);
                            mAdapter.updateHeaderAndFooter();
                        }
                    } else {
                        if (mGetShopsPageDataLoader.isLoadMoreEnabled()) {
                            mGetShopsPageDataLoader.setLoadMoreEnabled(false);
                            mAdapter.updateHeaderAndFooter();
                        }
                    }
                }
            }

            @Override
            public void onComplete(Controller controller) {
                super.onComplete(controller);
                // Runs after the loader's own completion handling; the empty-category message is
                // shown only when nothing at all was loaded.
                if (mAdapter.isDataEmpty()) {
                    mGetShopsPageDataLoader.setNoDataVisible("此分类暂无商家，看看其它吧");
                }
            }

            @Override
            public void onError(Controller controller, ClientException e) {
                // With no rows on screen the failure replaces the list; otherwise a toast reports
                // it and the shops already shown stay.
                if (mAdapter.isDataEmpty()) {
                    mGetShopsPageDataLoader.setLoadFail(e.getDetail());
                } else {
                    ToastUtils.show(getContext(), e.getDetail());
                }
            }
        };
    }

    private class ShopAdapter extends CommonAdapter<BusinessBean> {

        protected ShopAdapter(List<BusinessBean> data) {
            super(data);
        }

        @Override
        public boolean hasFootView() {
            // The footer appears exactly when the loader has load-more enabled, which is why
            // onNext calls updateHeaderAndFooter after changing that flag.
            return mGetShopsPageDataLoader.isLoadMoreEnabled();
        }

        @Override
        public AdapterFootItem onCreateFootItem() {
            return new LoadMoreFootItem(getContext());
        }

        @Override
        public AdapterItem<BusinessBean> onCreateItem(int type) {
            return new ShopItem() {
                @Override
                public void onClickItem(BusinessBean model, final int position) {
                    // Tapping a row opens the shop detail screen with the shop's id and the row's
                    // bean.
                    ShopDetailActivity.launch(ShopListActivity.this.getActivity(), model.id, model);
                }
            };
        }
    }
}
