/*
 * List footer row shown while more data loads; its look comes wholly from its layout, and the bind
 * and update hooks have nothing to set.
 */
package callara.client.android.petstar.ui.adapteritem;

import android.content.Context;
import android.view.View;

import callara.client.android.petstar.R;
import callara.client.android.uilibrary.adapter.item.AdapterFootItem;

/**
 * 列表尾部的“正在加载更多”。
 */
public class LoadMoreFootItem extends AdapterFootItem {

    public LoadMoreFootItem(Context context) {
    }

    @Override
    public int getLayoutResId() {
        // The footer's views live in this layout, which the adapter inflates.
        return R.layout.load_more_foot_item;
    }

    @Override
    public void onBindViews(View root) {
    }

    @Override
    public void onSetViews() {
    }

    @Override
    public void onUpdateViews() {
    }
}
