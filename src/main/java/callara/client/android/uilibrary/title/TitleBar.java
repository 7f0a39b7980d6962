/*
 * Horizontal bar of three text views built in code: a left button, a title that takes the spare
 * width, and a right button. Both buttons start hidden. setLeftViewIsBack and either setRightView
 * overload make them visible, and the matching Gone methods hide them again. Click listeners go
 * straight to the left or right view.
 */
package callara.client.android.uilibrary.title;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 标题栏：左键（返回）、标题、右键（文字或图标）。左右键默认不显示。
 */
public class TitleBar extends LinearLayout {
    private final TextView mLeftView;
    private final TextView mTitleView;
    private final TextView mRightView;

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.rgb(0x50, 0x7d, 0xaf));
        // The order of creation is the order on screen: left, title, right.
        mLeftView = newView(context, 0);
        mTitleView = newView(context, 1);
        mRightView = newView(context, 0);
        mTitleView.setTextSize(18);
        mLeftView.setVisibility(GONE);
        mRightView.setVisibility(GONE);
    }

    private TextView newView(Context context, float weight) {
        TextView view = new TextView(context);
        // 12 dp converted to pixels; at density 2.0 this is 24 px on every side.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        // Width 0 with weight 1 lets the title fill the space between the buttons, and weight 0
        // keeps the buttons at content width.
        addView(view, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return view;
    }

    public void setLeftViewIsBack() {
        mLeftView.setText("返回");
        mLeftView.setVisibility(VISIBLE);
    }

    public void setLeftViewIsGone() {
        mLeftView.setVisibility(GONE);
    }

    public void setTitleView(String title) {
        mTitleView.setText(title);
    }

    public void setRightViewIsGone() {
        mRightView.setVisibility(GONE);
    }

    public void setRightView(String text) {
        mRightView.setText(text);
        // Clears any icon set by the drawable overload, so text and icon do not mix.
        mRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mRightView.setVisibility(VISIBLE);
    }

    public void setRightView(int drawableResId) {
        // Clears the text so that only the icon, placed on the left of the view, shows.
        mRightView.setText(null);
        mRightView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        mRightView.setVisibility(VISIBLE);
    }

    public void setLeftViewOnClickListener(View.OnClickListener listener) {
        mLeftView.setOnClickListener(listener);
    }

    public void setRightViewOnClickListener(View.OnClickListener listener) {
        mRightView.setOnClickListener(listener);
    }
}
