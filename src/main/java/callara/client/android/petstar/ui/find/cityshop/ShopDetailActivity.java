/*
 * Business detail screen. launch packs an id and a model into the intent, and onCreate shows that
 * model at once. onPostCreate asks getBusinessInfo for the id, and both the cached and the server
 * result replace what is shown. onRelease cancels that request.
 */
package callara.client.android.petstar.ui.find.cityshop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.BusinessBean;
import callara.client.android.library.controller.CityServiceController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.http.bean.CityBusinessInfoBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.adapteritem.ShopItem;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.title.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.utils.ClientException;

/**
 * 商家详情：先显示调用方给的商家，再换成 getBusinessInfo 的（缓存，然后服务器）。
 */
public class ShopDetailActivity extends PetstarActivity {
    private static final String BUSINESS_ID = "businessId";
    private static final String BUSINESS = "business";

    /**
     * 0 when the intent has no id extra, and that 0 is still sent in the request.
     */
    private long mBusinessId;
    private TitleBar mTitleBar;
    private TextView mInfoView;
    /**
     * Kept so onRelease can cancel the request started in onPostCreate.
     */
    private Controller mLastController;

    public static void launch(Activity activity, long id, BusinessBean model) {
        if (activity != null) {
            Intent intent = new Intent(activity, ShopDetailActivity.class);
            intent.putExtra(BUSINESS_ID, id);
            // The model goes in as a Serializable extra, which is how onCreate reads it back.
            intent.putExtra(BUSINESS, model);
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_detail);
        mBusinessId = getIntent().getLongExtra(BUSINESS_ID, 0);
        mTitleBar = findViewById(R.id.titleBar);
        mTitleBar.setLeftViewIsBack();
        // A placeholder title; showBusiness replaces it with the business name once one is known.
        mTitleBar.setTitleView("商家详情");
        mTitleBar.setLeftViewOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                finish();
            }
        });
        mInfoView = findViewById(R.id.shop_info);
        // Showing the caller's model first fills the screen before the request returns; a null
        // model leaves the placeholder title and empty text.
        showBusiness((BusinessBean) getIntent().getSerializableExtra(BUSINESS));
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // Started in onPostCreate so the base class skips it for a screen that is already
        // finishing.
        mLastController = CityServiceController.getInstance().getBusinessInfo(getLoginAccount(), mBusinessId, new Listener<CityBusinessInfoBean>() {
            @Override
            public void onCacheComplete(Controller c, CityBusinessInfoBean bean, Object... args) {
                // The cached and the network results go through the same display path, so the
                // later one simply overwrites the earlier.
                showBusiness(bean.businessInfo);
            }

            @Override
            public void onNext(Controller c, CityBusinessInfoBean bean, Object... args) {
                showBusiness(bean.businessInfo);
            }

            @Override
            public void onError(Controller c, ClientException e) {
                // Errors are only toasted; whatever was already shown stays.
                ToastUtils.show(getContext(), e.getDetail());
            }
        });
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // Cancelled on release, and the field is cleared so the finished request is not kept.
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }
    }

    private void showBusiness(BusinessBean business) {
        // A null model is ignored, which lets launch pass null and the callbacks pass a missing
        // businessInfo.
        if (business != null) {
            mTitleBar.setTitleView(business.name);
            // A null field prints as null by string concatenation; name A, address B, tel C at lat
            // 31.5, lng 121.25 gives four lines: A, 地址：B, 电话：C, 纬度 31.5000，经度 121.2500.
            mInfoView.setText(business.name + "\n地址：" + business.address + "\n电话：" + business.tel
                    + "\n" + ShopItem.getLocationText(business));
        }
    }
}
