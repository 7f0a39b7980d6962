/*
 * Shows the mall page: a vertical list of scene rows fetched page by page through MallController,
 * an optional ad banner as the list header, and a title-bar button that opens a category web page.
 * PageDataLoader calls the two overridden load methods, each of which cancels the previous request
 * and starts a new getMallInfoList call. Results reach the listener from getListener, which
 * replaces the rows and the ads and quick URLs on the first page and appends rows on later pages.
 * Rows, ads, quick URLs and the loader's paging state go into the instance-state bundle and are
 * read back in onCreate and initView. Each row picks a layout from its modelId, and a tap opens
 * that scene's URL in PublicWebViewActivity.
 */
package callara.client.android.petstar.ui.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.bean.AdBean;
import callara.client.android.library.bean.MallQuickUrl;
import callara.client.android.library.bean.MallScenes;
import callara.client.android.library.bean.MallScenesBean;
import callara.client.android.library.controller.MallController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.GetMallInfoListBean;
import callara.client.android.library.statistics.ServicesStatistics;
import callara.client.android.petstar.PetstarFragment;
import callara.client.android.petstar.R;
import callara.client.android.petstar.loader.PageDataLoader;
import callara.client.android.petstar.ui.mall.adapteritem.MallFourImageItem;
import callara.client.android.petstar.ui.mall.adapteritem.MallOne2ImageItem;
import callara.client.android.petstar.ui.mall.adapteritem.MallOneImageItem;
import callara.client.android.petstar.ui.mall.adapteritem.MallThree2ImageItem;
import callara.client.android.petstar.ui.mall.adapteritem.MallThreeImageItem;
import callara.client.android.petstar.ui.mall.adapteritem.MallTwoImageItem;
import callara.client.android.petstar.ui.publicview.AdsView;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.petstar.ui.webview.PublicWebViewActivity;
import callara.client.android.uilibrary.adapter.CommonRcvAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.loadingview.LoadingView;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.title.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ClientException;
import callara.client.android.utils.NetworkUtils;

import java.io.Serializable;
import java.util.List;

public class MallFragment extends PetstarFragment {
    private TitleBar mTitleBar;
    private RecyclerView mRecyclerView;
    /**
     * Drives paging; once initView has run it also controls the loading view, the pull-to-refresh
     * view and the load-more state. It is null before then, so callers check it.
     */
    private PageDataLoader<GetMallInfoListBean> mGetProductsPageDataLoader;
    private MallListAdapter mMallListAdapter;
    /**
     * The most recent getMallInfoList request. It is cancelled before each new request and in
     * onRelease, so this fragment keeps at most one request in flight.
     */
    private Controller mLastController;
    /**
     * Set only from the saved bundle in onCreate, and null on a fresh start. Later responses go
     * straight into the adapter and never update this field.
     */
    private List<MallScenesBean> mMallScenesBean;
    /**
     * Banner data, replaced whenever a first-page result arrives. Whether this is null or empty
     * decides whether the adapter shows the header.
     */
    private List<AdBean> mAdBeans;
    private AdsView mBannerView;
    /**
     * Kept because initView runs later, from onViewCreated, and needs the bundle to restore the
     * loader's paging state.
     */
    private Bundle mSavedInstanceState;
    /**
     * Links for the title button and the three public getters. Stays null until a first-page
     * result arrives or the bundle restores it.
     */
    private MallQuickUrl mQuickUrlBean;
    /**
     * Bundle keys; onCreate must read with the same keys that onSaveInstanceState writes.
     */
    private static final String KEY_SCENES_DATA = "scenes";
    private static final String KEY_ADS_DATA = "ads";
    private static final String KEY_QUICKURL_DATA = "quickUrl";

    /**
     * Cleared when getRootView already returns a view, so a reused view is not set up a second
     * time.
     */
    private boolean isNeedInitView = true;
    /**
     * Set by the listener's onStart and cleared in onComplete, onError and onRelease. onCheckData
     * reads it so it does not start a second first-page load while one is running.
     */
    private boolean isLoading = false;

    public MallFragment() {
    }

    public static MallFragment newInstance() {
        return new MallFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the bundle for initView; the fields below read null when a key was never written.
        mSavedInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
            // The scenes come from the adapter's list as saved in onSaveInstanceState, not from
            // mMallScenesBean.
            mMallScenesBean = (List<MallScenesBean>) savedInstanceState.getSerializable(KEY_SCENES_DATA);
            mAdBeans = (List<AdBean>) savedInstanceState.getSerializable(KEY_ADS_DATA);
            mQuickUrlBean = (MallQuickUrl) savedInstanceState.getSerializable(KEY_QUICKURL_DATA);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (mMallListAdapter != null) {
                // Saves the adapter's current rows, because responses update only the adapter and
                // not mMallScenesBean.
                outState.putSerializable(KEY_SCENES_DATA, (Serializable) mMallListAdapter.getData());
            }
            if (mAdBeans != null) {
                outState.putSerializable(KEY_ADS_DATA, (Serializable) mAdBeans);
            }
            if (mQuickUrlBean != null) {
                outState.putSerializable(KEY_QUICKURL_DATA, mQuickUrlBean);
            }
            if (mGetProductsPageDataLoader != null) {
                // The loader writes its own paging state into the same bundle; initView reads it
                // back through restoreInstanceState.
                mGetProductsPageDataLoader.saveInstanceState(outState);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = null;
        // Reuses an existing root view, which skips initView in onViewCreated. Otherwise it
        // inflates a new layout with no parent.
        if (getRootView() != null) {
            isNeedInitView = false;
            rootView = getRootView();
        } else {
            isNeedInitView = true;
            rootView = inflater.inflate(R.layout.fragment_mall, null);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs only for a newly inflated view, so listeners and the loader are not created twice.
        if (isNeedInitView) {
            initView();
        }
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();

        // mBannerView is set only after the adapter's header item has bound its views, so the
        // banner may be skipped here. setData receives the restored list, which is null on a fresh
        // start.
        if (mBannerView != null) {
            mBannerView.bindData(mAdBeans, getActivity());
        }
        mMallListAdapter.setData(mMallScenesBean);
    }

    @Override
    protected void onCheckData() {
        super.onCheckData();
        // Loads the first page only when the list is empty and no request is running, and passes
        // true so the loader may use cached data. With restored rows, nothing is requested.
        if (mMallListAdapter.isDataEmpty() && !isLoading) {
            loadFirstPageData(true);
        }
    }

    private void initView() {
        View view = getRootView();
        // Without a root view nothing can be set up, so the hosting activity is closed instead.
        if (view == null) {
            getActivity().finish();
            return;
        }

        initTitleBar(view);

        mRecyclerView = view.findViewById(R.id.recycler_view);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts with the restored rows, or null when there was no bundle.
        mMallListAdapter = new MallListAdapter(mMallScenesBean);
        mRecyclerView.setAdapter(mMallListAdapter);

        PullToRefreshView pullToRefreshView = view.findViewById(R.id.pull_to_refresh);
        pullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh passes false, so the request skips the cache.
                loadFirstPageData(false);
            }
        });
        LoadingView loadingView = view.findViewById(R.id.loadingView);
        // Passes 20 as one size argument. The last argument is 5 on Wi-Fi and 2 otherwise; what
        // both mean is defined by PageDataLoader.
        mGetProductsPageDataLoader = new PageDataLoader<GetMallInfoListBean>(mRecyclerView, true,
                20, NetworkUtils.isWifiConnected(getContext()) ? 5 : 2) {
            @Override
            public void loadFirstPageData(Listener<GetMallInfoListBean> listener, boolean needCache,
                                          long pageNextNo, int pageNum, int pageSize) {
                // Cancels any pending request first, so a late reply from an older request cannot
                // also be delivered.
                if (mLastController != null) {
                    mLastController.cancelController();
                    mLastController = null;
                }
                // Requests by pageNum and pageSize for the logged-in account. needCache comes from
                // the caller: true for the automatic load, false for pull-to-refresh.
                mLastController = MallController.getInstance().getMallInfoList(getLoginAccount(), needCache,
                        pageNum, pageSize, listener);
            }

            @Override
            public void loadNextPageData(Listener<GetMallInfoListBean> listener, long pageNextNo,
                                         int pageNum, int pageSize) {
                if (mLastController != null) {
                    mLastController.cancelController();
                    mLastController = null;
                }
                // Later pages never use the cache, so needCache is fixed to false.
                mLastController = MallController.getInstance().getMallInfoList(getLoginAccount(), false,
                        pageNum, pageSize, listener);
            }
        };
        if (mSavedInstanceState != null) {
            // Restores paging state before the views and the listener are attached.
            mGetProductsPageDataLoader.restoreInstanceState(mSavedInstanceState);
        }
        mGetProductsPageDataLoader.setLoadingView(loadingView);
        mGetProductsPageDataLoader.setPullToRefreshView(pullToRefreshView);
        // The listener built by getListener is registered with the loader; its callbacks are where
        // this fragment updates its fields and its adapter.
        mGetProductsPageDataLoader.setDelegateLoadListener(getListener());
    }

    private void initTitleBar(View view) {
        mTitleBar = view.findViewById(R.id.titleBar_mall);
        // Uses a fixed title, hides the left view and shows a menu icon as the right view.
        mTitleBar.setTitleView("有宠商城");
        mTitleBar.setLeftViewIsGone();
        mTitleBar.setRightView(R.drawable.selector_ic_menu_more);
        mTitleBar.setRightViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                // Does nothing until quick URLs are known. It then builds the mall URL from the
                // category link and the user id, opens it in the web view with a fixed title, and
                // records statistics event 14000.
                if (mQuickUrlBean != null) {
                    String url = mQuickUrlBean.category;
                    PublicWebViewActivity.launch(getActivity(), WebUrlConfig.getMallWebUrl(url,
                                    getLoginAccount().getUid()),
                            "商品分类");
                    ServicesStatistics.addStatisticEvent(14000);
                }

            }
        });
    }

    /**
     * Does nothing if initView has not run or returned early, because the loader is still null.
     */
    private void loadFirstPageData(boolean isNeedCache) {
        if (mGetProductsPageDataLoader != null) {
            mGetProductsPageDataLoader.loadFirstPageData(isNeedCache);
        }
    }

    /**
     * Builds the callbacks that turn responses into adapter rows, header data and loader state.
     * Each call returns a new instance, and initView uses it once.
     */
    private Listener<GetMallInfoListBean> getListener() {
        return new Listener<GetMallInfoListBean>() {
            @Override
            public void onStart(Controller controller) {
                // Marks a request as running until onComplete or onError.
                isLoading = true;
            }

            @Override
            public void onCacheComplete(Controller controller, GetMallInfoListBean result, Object... otherResults) {
                // When the fragment has no activity, the cached result is dropped.
                if (getActivity() == null) {
                    return;
                }
                if (result != null) {
                    // A cached result without scene models is ignored entirely, so the ads and
                    // quick URLs also stay unchanged.
                    if (result.sceneModels == null) {
                        return;
                    }
                    // The first page replaces the rows, ads and quick URLs; any later page only
                    // appends rows.
                    if (mGetProductsPageDataLoader.isLoadFirst()) {
                        mAdBeans = result.ads;
                        mQuickUrlBean = result.quickUrls;
                        mMallListAdapter.setData(result.sceneModels);
                    } else {
                        mMallListAdapter.addDatas(result.sceneModels);
                    }
                }
            }

            @Override
            public void onNext(Controller controller, GetMallInfoListBean result, Object... otherResults) {
                // Handles a network result. It updates rows the same way as onCacheComplete, then
                // decides whether more pages can be loaded.
                if (getActivity() == null) {
                    return;
                }
                if (result != null) {
                    if (result.sceneModels != null) {
                        if (mGetProductsPageDataLoader.isLoadFirst()) {
                            mAdBeans = result.ads;
                            mQuickUrlBean = result.quickUrls;
                            mMallListAdapter.setData(result.sceneModels);
                        } else {
                            mMallListAdapter.addDatas(result.sceneModels);
                        }
                    }

                    // Load-more stays on only while this page had scenes and the adapter holds
                    // fewer rows than result.count. Example: with count 45 and 40 rows it stays
                    // on; after a page of 5 the adapter has 45, which is not below 45, so it turns
                    // off. The header and footer are refreshed only when the flag changes.
                    if (result.sceneModels != null && !result.sceneModels.isEmpty() && mMallListAdapter.getDataCount() < result.count) {
                        if (!mGetProductsPageDataLoader.isLoadMoreEnabled()) {
                            mGetProductsPageDataLoader.setLoadMoreEnabled(true);
                            mMallListAdapter.updateHeaderAndFooter();
                        }
                    } else {
                        if (mGetProductsPageDataLoader.isLoadMoreEnabled()) {
                            mGetProductsPageDataLoader.setLoadMoreEnabled(false);
                            mMallListAdapter.updateHeaderAndFooter();
                        }
                    }
                }
            }

            @Override
            public void onComplete(Controller controller) {
                super.onComplete(controller);
                // Clears the flag without checking for an activity. If no rows exist after the
                // request, the loader shows its fixed no-data message.
                isLoading = false;
                if (mMallListAdapter.isDataEmpty()) {
                    mGetProductsPageDataLoader.setNoDataVisible("没有数据哦");
                }
            }

            @Override
            public void onError(Controller controller, ClientException error) {
                // When there is no activity the callback returns before isLoading is cleared, so
                // the flag stays set until onRelease.
                if (getActivity() == null) {
                    return;
                }
                isLoading = false;
                // If the list is empty, the loader's failure state shows the error detail;
                // otherwise the existing rows stay and only a toast appears.
                if (mMallListAdapter.isDataEmpty()) {
                    mGetProductsPageDataLoader.setLoadFail(error.getDetail());
                } else {
                    ToastUtils.show(getContext(), error.getDetail());
                }
            }

        };
    }

    /**
     * Adapter over the scene rows. The banner header is optional, and each row's layout is chosen
     * from its modelId.
     */
    private class MallListAdapter extends CommonRcvAdapter<MallScenesBean> {

        /**
         * Each view-type value equals the modelId it is chosen for, 1 to 6.
         */
        public static final int LAYOUT_TYPE_FOUR_COUNT = 1;    //四张图
        public static final int LAYOUT_TYPE_THREE_COUNT_LEFT_ONE = 2;    //三张图 左一右二
        public static final int LAYOUT_TYPE_TWO_COUNT = 3;    //两张图
        public static final int LAYOUT_TYPE_THREE_COUNT_HORIZONTAL = 4;   //三张图水平排列
        public static final int LAYOUT_TYPE_ONE_COUNT_NO_CARRYING_DATA = 5;   //单张图 无承载数据的标签
        public static final int LAYOUT_TYPE_ONE_COUNT_CARRYING_DATA = 6;   //单张图 上有承载的标签数据

        protected MallListAdapter(List<MallScenesBean> data) {
            super(data);
        }

        @Override
        public boolean hasHeadView() {
            // The header exists only while mAdBeans has at least one ad, so it appears after a
            // first page that carries ads.
            return mAdBeans != null && !mAdBeans.isEmpty();
        }

        @Override
        public AdapterHeadItem onCreateHeadItem() {

            return new AdapterHeadItem() {
                @Override
                public int getLayoutResId() {
                    return R.layout.adview_item;
                }

                @Override
                public void onBindViews(View root) {
                    // Stores the banner in the fragment's field, which onPostCreate, onResume and
                    // onPause use.
                    mBannerView = root.findViewById(R.id.ad_view);
                    mBannerView.setAdsViewCatetory(AdsView.AdsViewCatetory.STORE);
                }

                @Override
                public void onSetViews() {

                }

                @Override
                public void onUpdateViews() {
                    // Rebinds the banner with the current mAdBeans, which picks up ads replaced by
                    // a newer first page.
                    mBannerView.bindData(mAdBeans, getActivity());
                }
            };
        }

        // 按 modelId 映射到自定义布局类型
        @Override
        public int getItemType(int position, MallScenesBean mallScenesBeen) {
            // Any modelId outside 1 to 6 falls back to the base type, and onCreateItem returns
            // null for it.
            int tag = mallScenesBeen.modelId;
            if (tag == 1) {
                return LAYOUT_TYPE_FOUR_COUNT;
            } else if (tag == 2) {
                return LAYOUT_TYPE_THREE_COUNT_LEFT_ONE;
            } else if (tag == 3) {
                return LAYOUT_TYPE_TWO_COUNT;
            } else if (tag == 4) {
                return LAYOUT_TYPE_THREE_COUNT_HORIZONTAL;
            } else if (tag == 5) {
                return LAYOUT_TYPE_ONE_COUNT_NO_CARRYING_DATA;
            } else if (tag == 6) {
                return LAYOUT_TYPE_ONE_COUNT_CARRYING_DATA;
            }
            return super.getItemType(position, mallScenesBeen);
        }

        /**
         * 通过viewType，创建不同的item
         */
        @Override
        public AdapterItem<MallScenesBean> onCreateItem(int itemViewType) {
            // In every multi-image row, a click position is an index into model.scenes. The size
            // check comes before get, so a short or null list makes the click do nothing. Example:
            // position 2 with 2 scenes fails size > 2, so nothing opens.
            if (itemViewType == LAYOUT_TYPE_FOUR_COUNT) {
                return new MallFourImageItem() {
                    @Override
                    public void onClickIcon(MallScenesBean model, int position) {
                        if (position == 0) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && !scenesList.isEmpty()) {
                                //商城外链跳转
                                MallScenes scenesBean = scenesList.get(0);
                                // Opens the scene URL with an empty title.
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        } else if (position == 1) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && scenesList.size() > 1) {
                                MallScenes scenesBean = scenesList.get(1);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        } else if (position == 2) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && scenesList.size() > 2) {
                                MallScenes scenesBean = scenesList.get(2);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        } else if (position == 3) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && scenesList.size() > 3) {
                                MallScenes scenesBean = scenesList.get(3);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        }
                    }
                };
            } else if (itemViewType == LAYOUT_TYPE_THREE_COUNT_LEFT_ONE) {
                return new MallThreeImageItem() {
                    @Override
                    public void onClickIcon(MallScenesBean model, int position) {
                        if (position == 0) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && !scenesList.isEmpty()) {
                                MallScenes scenesBean = scenesList.get(0);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        } else if (position == 1) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && scenesList.size() > 1) {
                                MallScenes scenesBean = scenesList.get(1);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        } else if (position == 2) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && scenesList.size() > 2) {
                                MallScenes scenesBean = scenesList.get(2);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        }
                    }
                };
            } else if (itemViewType == LAYOUT_TYPE_TWO_COUNT) {
                return new MallTwoImageItem() {
                    @Override
                    public void onClickIcon(MallScenesBean model, int position) {
                        if (position == 0) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && !scenesList.isEmpty()) {
                                MallScenes scenesBean = scenesList.get(0);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        } else if (position == 1) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && scenesList.size() > 1) {
                                MallScenes scenesBean = scenesList.get(1);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        }
                    }
                };
            } else if (itemViewType == LAYOUT_TYPE_THREE_COUNT_HORIZONTAL) {
                return new MallThree2ImageItem() {
                    @Override
                    public void onClickIcon(MallScenesBean model, int position) {
                        if (position == 0) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && !scenesList.isEmpty()) {
                                MallScenes scenesBean = scenesList.get(0);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        } else if (position == 1) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && scenesList.size() > 1) {
                                MallScenes scenesBean = scenesList.get(1);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        } else if (position == 2) {
                            List<MallScenes> scenesList = model.scenes;
                            if (scenesList != null && scenesList.size() > 2) {
                                MallScenes scenesBean = scenesList.get(2);
                                PublicWebViewActivity.launch(MallFragment.this.getActivity(),
                                        scenesBean.url, "");
                            }
                        }
                    }
                };
            } else if (itemViewType == LAYOUT_TYPE_ONE_COUNT_NO_CARRYING_DATA) {
                // Single-image rows, with or without the label data, open the first scene when the
                // whole item is clicked.
                return new MallOneImageItem() {
                    @Override
                    public void onClickItem(MallScenesBean model, int position) {
                        List<MallScenes> scenesList = model.scenes;
                        if (scenesList != null && !scenesList.isEmpty()) {
                            MallScenes scenesBean = scenesList.get(0);
                            PublicWebViewActivity
                                    .launch(MallFragment.this.getActivity(), scenesBean.url, "");
                        }
                    }
                };
            } else if (itemViewType == LAYOUT_TYPE_ONE_COUNT_CARRYING_DATA) {
                return new MallOne2ImageItem() {
                    @Override
                    public void onClickItem(MallScenesBean model, int position) {
                        List<MallScenes> scenesList = model.scenes;
                        if (scenesList != null && !scenesList.isEmpty()) {
                            MallScenes scenesBean = scenesList.get(0);
                            PublicWebViewActivity
                                    .launch(MallFragment.this.getActivity(), scenesBean.url, "");
                        }
                    }
                };
            }
            // Reached for any view type not listed above.
            return null;
        }
    }

    /**
     * These three getters return null until quick URLs come from a first page or the bundle.
     */
    public String getMallUserCenterUrl() {
        return mQuickUrlBean == null ? null : mQuickUrlBean.userCenter;
    }

    public String getMallCategoryUrl() {
        return mQuickUrlBean == null ? null : mQuickUrlBean.category;
    }

    public String getMallShoppingCartUrl() {
        return mQuickUrlBean == null ? null : mQuickUrlBean.shoppingCart;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The banner scrolls only while the fragment is resumed, and only once its header view has
        // been bound.
        startAdsBannelScroll();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's paging while the fragment is not in the foreground.
        stopAdsBannelScroll();
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Clears the flag and cancels the pending request, so a later onCheckData can load again.
        isLoading = false;
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMallListAdapter != null) {
            // The adapter is null when initView never ran, so it is checked first.
            mMallListAdapter.release();
        }
    }

    private void stopAdsBannelScroll() {
        if (mBannerView != null) {
            mBannerView.stopViewpagerScroll();
        }
    }

    private void startAdsBannelScroll() {
        if (mBannerView != null) {
            mBannerView.startViewpagerScroll();
        }
    }
}
