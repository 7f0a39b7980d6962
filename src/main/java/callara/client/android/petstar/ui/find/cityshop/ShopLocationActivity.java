/*
 * Business map screen. launch puts the caller's shops, a center point in degrees, a category and a
 * city into the intent, and onCreate lists those shops at once through a CommonAdapter of ShopItem
 * rows. onPostCreate asks getBusinessMapList once, converting the center to the server's scaled
 * integers, and the reply replaces the whole list. Tapping a row opens ShopDetailActivity with
 * that business, and onRelease cancels the request.
 */
package callara.client.android.petstar.ui.find.cityshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import callara.client.android.library.bean.BusinessBean;
import callara.client.android.library.bean.BusinessListBean;
import callara.client.android.library.controller.CityServiceController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.adapteritem.ShopItem;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.adapter.CommonAdapter;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.uilibrary.loadingview.LoadingView;
import callara.client.android.uilibrary.title.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ClientException;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家地图。这里没有地图 SDK：替身界面把 getBusinessMapList 给的商家和它们的经纬度列成一张普通列表
 * （离中心点近的在前），点一行看商家详情。先显示调用方给的商家，取到后换成服务器的。
 */
public class ShopLocationActivity extends PetstarActivity {
    /**
     * Intent extra keys shared by launch and the reads in onCreate and onPostCreate.
     */
    private static final String SHOPS = "shops";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String CATEGORY_ID = "categoryId";
    private static final String CITY_ID = "cityId";
    /**
     * Page size for the one request this screen makes; no further pages are asked for.
     */
    private static final int MAP_PAGE_SIZE = 100;

    /**
     * Kept so onRelease can cancel the map request.
     */
    private Controller mLastController;
    private CommonAdapter<BusinessBean> mAdapter;
    private LoadingView mLoadingView;

    /**
     * 以 lat/lng（度）为中心。
     */
    public static void launch(Activity activity, List<BusinessBean> shops, double lat, double lng, long categoryId, int cityId) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShopLocationActivity.class);
            // Copied into an ArrayList so the list can travel as a Serializable extra, and a null
            // list becomes empty so the adapter never gets null.
            intent.putExtra(SHOPS, shops == null ? new ArrayList<BusinessBean>() : new ArrayList<>(shops));
            intent.putExtra(LATITUDE, lat);
            intent.putExtra(LONGITUDE, lng);
            intent.putExtra(CATEGORY_ID, categoryId);
            intent.putExtra(CITY_ID, cityId);
            activity.startActivity(intent);
        }
    }

    /**
     * 没有中心点：经纬度按 0 发给服务器。
     */
    public static void launch(Activity activity, List<BusinessBean> shops, long categoryId, int cityId) {
        // Both coordinates go as 0.0 and therefore reach the server as 0.
        launch(activity, shops, 0, 0, categoryId, cityId);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_list);
        TitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView("商家位置");
        titleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                finish();
            }
        });
        // Refresh is turned off because this screen never reloads.
        findViewById(R.id.pull_to_refresh).setEnabled(false);
        mLoadingView = findViewById(R.id.loadingView);

        // The unchecked cast relies on launch having stored an ArrayList of BusinessBean under
        // SHOPS.
        mAdapter = new CommonAdapter<BusinessBean>((List<BusinessBean>) getIntent().getSerializableExtra(SHOPS)) {
            @Override
            public AdapterItem<BusinessBean> onCreateItem(int viewType) {
                return new ShopItem() {
                    @Override
                    public void onClickItem(BusinessBean model, int position) {
                        // getActivity is null once the screen is released, and
                        // ShopDetailActivity.launch ignores a null activity.
                        ShopDetailActivity.launch(getActivity(), model.id, model);
                    }
                };
            }
        };
        ((ListView) findViewById(R.id.recycler_view)).setAdapter(mAdapter);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        Intent intent = getIntent();
        // 服务器的经纬度是 度 x 1E6
        long lat = (long) (intent.getDoubleExtra(LATITUDE, 0) * 1E6);
        // The cast truncates toward zero: 31.5 becomes 31500000 and -0.0000015 becomes -1.
        long lng = (long) (intent.getDoubleExtra(LONGITUDE, 0) * 1E6);
        mLastController = CityServiceController.getInstance().getBusinessMapList(getLoginAccount(), intent.getLongExtra(CATEGORY_ID, 0),
                intent.getIntExtra(CITY_ID, 0), lat, lng, MAP_PAGE_SIZE, new Listener<BusinessListBean>() {
                    @Override
                    public void onNext(Controller c, BusinessListBean bean, Object... args) {
                        // The server's list replaces the shops passed in, in the order the server
                        // returns them.
                        mAdapter.setData(bean.businessList);
                    }

                    @Override
                    public void onComplete(Controller c) {
                        // Checked after the result is applied, so the no-data page only shows when
                        // the reply left the list empty.
                        if (mAdapter.isDataEmpty()) {
                            mLoadingView.setNoDataVisible("此分类暂无商家");
                        }
                    }

                    @Override
                    public void onError(Controller c, ClientException e) {
                        // The list keeps showing what it had, either the caller's shops or an
                        // earlier result.
                        ToastUtils.show(getContext(), e.getDetail());
                    }
                });
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The request is cancelled when the screen is released, and the reference is dropped.
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }
    }
}
