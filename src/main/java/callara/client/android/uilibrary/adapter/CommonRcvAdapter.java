/*
 * RecyclerView adapter that lays out an optional header, the data rows and an optional footer, in
 * that order. The header and footer flags are read from hasHeadView and hasFootView only in
 * updateHeaderAndFooter, which setData and addDatas also call, and all position mapping uses these
 * cached flags. Each holder carries the AdapterItem it was created with. Binding passes that item
 * the model and a data index that leaves out the header.
 */
package callara.client.android.uilibrary.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import callara.client.android.uilibrary.adapter.item.AdapterFootItem;
import callara.client.android.uilibrary.adapter.item.AdapterHeadItem;
import callara.client.android.uilibrary.adapter.item.AdapterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView 的通用适配器：可选的头部、数据行（按 getItemType 分布局）、可选的尾部。
 * 头尾是否显示在 setData / addDatas / updateHeaderAndFooter 时取一次。
 */
public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Negative values, kept apart from the default row type 0 that getItemType returns.
     */
    public static final int VIEW_TYPE_HEAD = -100;
    public static final int VIEW_TYPE_FOOT = -101;

    private ArrayList<T> mData;
    /**
     * Cached flags that counts, position mapping and span sizes all depend on.
     */
    private boolean mHasHead;
    private boolean mHasFoot;

    public CommonRcvAdapter(List<T> data) {
        // Copied, so the caller's list can change without affecting the adapter; null becomes an
        // empty list.
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    public abstract AdapterItem<T> onCreateItem(int viewType);

    public boolean hasHeadView() {
        return false;
    }

    public AdapterHeadItem onCreateHeadItem() {
        return null;
    }

    public boolean hasFootView() {
        return false;
    }

    public AdapterFootItem onCreateFootItem() {
        return null;
    }

    /**
     * 数据行的布局类型，默认 0。
     */
    public int getItemType(int position, T model) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (mHasHead && position == 0) {
            return VIEW_TYPE_HEAD;
        }
        // Shifts past the header: with a header and 4 rows, position 1 is index 0, and position 5
        // is index 4, which is the footer.
        int index = position - (mHasHead ? 1 : 0);
        if (index >= mData.size()) {
            return VIEW_TYPE_FOOT;
        }
        return getItemType(index, mData.get(index));
    }

    @Override
    public int getItemCount() {
        // For example, 4 rows with both header and footer make 6 positions.
        return mData.size() + (mHasHead ? 1 : 0) + (mHasFoot ? 1 : 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than head or foot goes to onCreateItem, carrying the row type from
        // getItemType.
        AdapterItem item = viewType == VIEW_TYPE_HEAD ? onCreateHeadItem()
                : viewType == VIEW_TYPE_FOOT ? onCreateFootItem() : onCreateItem(viewType);
        View view;
        // A null item, as when hasHeadView is true but onCreateHeadItem keeps its default, gets a
        // bare View so that the position still has a holder.
        if (item == null) {
            // 没有对应行的类型：一个空行
            view = new View(parent.getContext());
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
            item.onBindViews(view);
            item.onSetViews();
        }
        return new ItemHolder(view, item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterItem item = ((ItemHolder) holder).mItem;
        // Data index: -1 for the header, and equal to the data size for the footer.
        int index = position - (mHasHead ? 1 : 0);
        if (item != null) {
            // Header and footer indexes fall outside the list and get a null model; head and foot
            // items ignore the model anyway.
            item.onUpdateViews(index >= 0 && index < mData.size() ? mData.get(index) : null, index);
        }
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
            // Appends in place; null adds nothing but still triggers a full refresh.
            mData.addAll(data);
        }
        updateHeaderAndFooter();
    }

    /**
     * 重画第 position 条数据。
     */
    public void updateItem(int position) {
        // Takes a data index and adds one when there is a header, so index 2 refreshes adapter
        // position 3.
        notifyItemChanged(position + (mHasHead ? 1 : 0));
    }

    public boolean isDataEmpty() {
        return mData.isEmpty();
    }

    public int getDataCount() {
        return mData.size();
    }

    public void updateHeaderAndFooter() {
        // A full notify is used because the flags can change the count and shift every position.
        mHasHead = hasHeadView();
        mHasFoot = hasFootView();
        notifyDataSetChanged();
    }

    /**
     * 换成空列表（不清空旧列表：它可能还存在保存的状态里）。
     */
    public void release() {
        // Replaces the list rather than clearing it, so a list obtained earlier from getData keeps
        // its elements.
        mData = new ArrayList<T>();
        mHasHead = false;
        mHasFoot = false;
        notifyDataSetChanged();
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Null for a bare empty row, and onBindViewHolder then skips binding.
         */
        private final AdapterItem mItem;

        ItemHolder(View view, AdapterItem item) {
            super(view);
            mItem = item;
        }
    }
}
