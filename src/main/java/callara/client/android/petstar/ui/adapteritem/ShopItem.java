/*
 * One business row for a list adapter: onBindViews finds the views, onSetViews wires one click
 * listener, and onUpdateViews fills the text and records the current model and position.
 * Subclasses decide what a tap does in onClickItem, and getLocationText is shared with the detail
 * screen.
 */
package callara.client.android.petstar.ui.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.BusinessBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.adapter.item.AdapterItem;

import java.util.Locale;

/**
 * 商家列表的一行：名字、地址、经纬度，点一下交给 onClickItem。
 */
public abstract class ShopItem implements AdapterItem<BusinessBean> {
    private View mRootView;
    private TextView mNameView;
    private TextView mAddressView;
    private TextView mLocationView;
    /**
     * Refreshed on every update so a reused row reports the item it shows now, not the first one
     * bound.
     */
    private BusinessBean mModel;
    private int mPosition;

    public abstract void onClickItem(BusinessBean model, int position);

    /**
     * 经纬度（度）的显示文字。
     */
    public static String getLocationText(BusinessBean model) {
        // Locale.US keeps a dot as decimal separator; lat 31.5 and lng 121.25 give 纬度 31.5000，经度
        // 121.2500.
        return String.format(Locale.US, "纬度 %.4f，经度 %.4f", model.getLat(), model.getLng());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.shop_item;
    }

    @Override
    public void onBindViews(View root) {
        mRootView = root;
        mNameView = root.findViewById(R.id.name);
        mAddressView = root.findViewById(R.id.address);
        mLocationView = root.findViewById(R.id.location);
    }

    @Override
    public void onSetViews() {
        // Set once and reads the fields at click time; it depends on onBindViews having stored the
        // root view first.
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickItem(mModel, mPosition);
            }
        });
    }

    @Override
    public void onUpdateViews(BusinessBean model, int position) {
        mModel = model;
        mPosition = position;
        mNameView.setText(model.name);
        mAddressView.setText(model.address);
        mLocationView.setText(getLocationText(model));
    }
}
