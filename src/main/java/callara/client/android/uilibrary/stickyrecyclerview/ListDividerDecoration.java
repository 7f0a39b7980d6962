/*
 * Draws one divider drawable after each visible row of a list, below the row when vertical and to
 * its right otherwise, and reserves matching space in getItemOffsets.
 */
package callara.client.android.uilibrary.stickyrecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表行之间的分隔线。orientation 1 为竖直列表（线画在行下面），0 为水平列表（线画在行右边）。
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final boolean isVertical;

    public ListDividerDecoration(Context context, int orientation, int drawableResId) {
        mDivider = context.getResources().getDrawable(drawableResId);
        // Any value other than 1 counts as horizontal.
        isVertical = orientation == 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isVertical) {
            // Reserves the drawable's height with a floor of 1 px, so a drawable with no size,
            // such as a color, still gets space.
            outRect.set(0, 0, 0, Math.max(mDivider.getIntrinsicHeight(), 1));
        } else {
            outRect.set(0, 0, Math.max(mDivider.getIntrinsicWidth(), 1), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isVertical) {
                // Spans the child's width directly below it; a child bottom of 300 with a 2 px
                // divider covers 300 to 302.
                mDivider.setBounds(child.getLeft(), child.getBottom(), child.getRight(),
                        child.getBottom() + Math.max(mDivider.getIntrinsicHeight(), 1));
            } else {
                // The horizontal case mirrors this: a strip to the right of the child, from its
                // top to its bottom.
                mDivider.setBounds(child.getRight(), child.getTop(),
                        child.getRight() + Math.max(mDivider.getIntrinsicWidth(), 1), child.getBottom());
            }
            mDivider.draw(c);
        }
    }
}
