/*
 * Grid divider decoration. Each cell gets space on its right and bottom, and onDraw paints a
 * horizontal drawable under each visible child and a vertical one to its right, both reaching the
 * shared corner.
 */
package callara.client.android.uilibrary.stickyrecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格的分隔线：每格下面一条横线，右边一条竖线。
 */
public class GridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mHorizontalDivider;
    private final Drawable mVerticalDivider;

    public GridItemDecoration(Drawable horizontalDivider, Drawable verticalDivider) {
        mHorizontalDivider = horizontalDivider;
        mVerticalDivider = verticalDivider;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Uses each drawable's intrinsic size with a floor of 1 px, so a drawable with no size,
        // such as a color, still gets a line.
        outRect.set(0, 0, Math.max(mVerticalDivider.getIntrinsicWidth(), 1),
                Math.max(mHorizontalDivider.getIntrinsicHeight(), 1));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The right and bottom edges extend past the child by the divider thickness, so both
            // lines cover the corner: 2 px dividers on a child ending at 100 and 200 reach 102 and
            // 202.
            int right = child.getRight() + Math.max(mVerticalDivider.getIntrinsicWidth(), 1);
            int bottom = child.getBottom() + Math.max(mHorizontalDivider.getIntrinsicHeight(), 1);
            mHorizontalDivider.setBounds(child.getLeft(), child.getBottom(), right, bottom);
            mHorizontalDivider.draw(c);
            // The vertical line runs from the child's top down to the bottom of the horizontal
            // line.
            mVerticalDivider.setBounds(child.getRight(), child.getTop(), right, bottom);
            mVerticalDivider.draw(c);
        }
    }
}
