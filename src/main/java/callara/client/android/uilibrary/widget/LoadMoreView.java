/*
 * Centered text row for the bottom of a list that switches between a loading-more message and a
 * no-more message.
 */
package callara.client.android.uilibrary.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 列表底部的“加载更多”一行。
 */
public class LoadMoreView extends TextView {

    public LoadMoreView(Context context) {
        // Delegates with no attributes, so code-built and inflated instances share one setup.
        this(context, null);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // 12 dp converted to pixels, applied on all sides.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        // Starts in the loading-more state.
        loadMoreText();
    }

    public void loadMoreText() {
        setText("正在加载更多...");
    }

    public void noMoreText() {
        setText("没有更多了");
    }
}
