/*
 * ListView adapter that shows a copy of the caller's rows followed by one optional footer.
 * Subclasses supply row items through onCreateItem and the footer through hasFootView and
 * onCreateFootItem. The footer flag is read only in updateHeaderAndFooter, which setData and
 * addDatas call, so a change in hasFootView appears only after one of these calls. getView creates
 * an AdapterItem once per new view, keeps it in the view's tag and rebinds it on every call.
 */
package callara.client.android.uilibrary.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView 的通用适配器：数据行加可选的尾部（是否显示在数据变化或 updateHeaderAndFooter 时取）。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    private static final int VIEW_TYPE_ITEM = 0;
    private static final int VIEW_TYPE_FOOT = 1;

    private ArrayList<T> mData;
    /**
     * Cached answer of hasFootView; getCount and getItemViewType use it instead of calling the
     * method.
     */
    private boolean mHasFoot;

    public CommonAdapter(List<T> data) {
        // Copies the list, so later changes to the caller's list do not reach the adapter; null
        // becomes an empty list.
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public abstract AdapterItem<T> onCreateItem(int viewType);

    public boolean hasFootView() {
        return false;
    }

    public AdapterFootItem onCreateFootItem() {
        return null;
    }

    @Override
    public int getCount() {
        // The footer adds one position: 10 rows with a footer give 11, and position 10 is the
        // footer.
        return mData.size() + (mHasFoot ? 1 : 0);
    }

    @Override
    public T getItem(int position) {
        // The footer position has no model and yields null.
        return position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position < mData.size() ? VIEW_TYPE_ITEM : VIEW_TYPE_FOOT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdapterItem item;
        if (convertView == null) {
            // An item is made only when no view is recycled, and ListView recycles views per view
            // type.
            item = getItemViewType(position) == VIEW_TYPE_FOOT ? onCreateFootItem() : onCreateItem(VIEW_TYPE_ITEM);
            convertView = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            convertView.setTag(item);
            item.onBindViews(convertView);
            item.onSetViews();
        } else {
            // Reuses the item stored on creation, which saves another inflate and view lookup.
            item = (AdapterItem) convertView.getTag();
        }
        // Rebinds on every call, whether the view is new or recycled.
        item.onUpdateViews(getItem(position), position);
        return convertView;
    }

    public List<T> getData() {
        return mData;
    }

    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
        updateHeaderAndFooter();
    }

    public void addDatas(List<T> data) {
        if (data != null) {
            // Appends to the adapter's own list in place; null adds nothing but still refreshes.
            mData.addAll(data);
        }
        updateHeaderAndFooter();
    }

    public boolean isDataEmpty() {
        return mData.isEmpty();
    }

    public int getDataCount() {
        return mData.size();
    }

    public void updateHeaderAndFooter() {
        mHasFoot = hasFootView();
        notifyDataSetChanged();
    }

    /**
     * 换成空列表（不清空旧列表：它可能还存在保存的状态里）。
     */
    public void release() {
        // Swaps in a new list instead of clearing, so a list already handed out by getData keeps
        // its contents.
        mData = new ArrayList<T>();
        mHasFoot = false;
        notifyDataSetChanged();
    }
}
