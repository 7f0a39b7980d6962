/*
 * Stand-in for the horizontal list view of the HListView library (not served by any registry
 * here): only setAdapter and setDividerWidth. It lays out every view of the adapter in one row,
 * divider width apart, and scrolls sideways.
 */
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

public class HListView extends HorizontalScrollView {
    private final LinearLayout mRow;
    private int mDividerWidth;

    public HListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        addView(mRow);
    }

    public void setDividerWidth(int width) {
        mDividerWidth = width;
    }

    public void setAdapter(ListAdapter adapter) {
        mRow.removeAllViews();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = i == 0 ? 0 : mDividerWidth;
            mRow.addView(adapter.getView(i, null, mRow), params);
        }
    }
}
