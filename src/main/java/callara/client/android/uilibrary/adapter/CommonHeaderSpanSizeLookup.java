/*
 * Tells a GridLayoutManager how many columns each position takes, based on the view type that the
 * CommonRcvAdapter reports.
 */
package callara.client.android.uilibrary.adapter;

import android.support.v7.widget.GridLayoutManager;

/**
 * 网格里头部和尾部占满一整行。
 */
public class CommonHeaderSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private final CommonRcvAdapter mAdapter;
    private final GridLayoutManager mLayoutManager;

    public CommonHeaderSpanSizeLookup(CommonRcvAdapter adapter, GridLayoutManager layoutManager) {
        mAdapter = adapter;
        mLayoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        int type = mAdapter.getItemViewType(position);
        // The header and footer take the whole row, for example all 3 columns of a 3-column grid;
        // data rows take one column.
        return type == CommonRcvAdapter.VIEW_TYPE_HEAD || type == CommonRcvAdapter.VIEW_TYPE_FOOT
                ? mLayoutManager.getSpanCount() : 1;
    }
}
