/*
 * Adapts a data-free row to AdapterItem: the model and position given at binding are dropped, and
 * the no-argument onUpdateViews is called.
 */
package callara.client.android.uilibrary.adapter.item;

/**
 * 列表头部：不带数据。
 */
public abstract class AdapterHeadItem implements AdapterItem<Object> {

    public abstract void onUpdateViews();

    @Override
    public void onUpdateViews(Object model, int position) {
        onUpdateViews();
    }
}
