/*
 * Contract for one kind of row. The adapters inflate getLayoutResId and call onBindViews and
 * onSetViews once on the new view, then onUpdateViews on every bind.
 */
package callara.client.android.uilibrary.adapter.item;

import android.view.View;

/**
 * 列表里的一种行：布局、找视图、一次性设置、每次绑定数据。
 */
public interface AdapterItem<T> {

    int getLayoutResId();

    void onBindViews(View root);

    void onSetViews();

    /**
     * @param position 数据在列表里的下标（不含头部）
     */
    void onUpdateViews(T model, int position);
}
