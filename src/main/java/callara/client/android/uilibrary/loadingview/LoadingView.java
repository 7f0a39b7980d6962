/*
 * Status overlay made of a spinner and a text, with three states: loading, no data and load
 * failed. Every public setter except setLoading(false) goes through show, which sets the text, the
 * spinner and the failure flag and makes the overlay visible. setLoading(false) is the only way
 * back to hidden. A click on the overlay reaches the listener only in the failure state.
 */
package callara.client.android.uilibrary.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 盖在列表上的状态页：载入中（转圈加文字）、没有数据、载入失败（点一下重试）。
 */
public class LoadingView extends LinearLayout {
    private final ProgressBar mProgressBar;
    private final TextView mTextView;
    private OnLoadingViewClickFailListener mListener;
    /**
     * True only after setLoadFailVisible; it gates the retry click.
     */
    private boolean isFail;

    public interface OnLoadingViewClickFailListener {
        void onClickFailView();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mProgressBar = new ProgressBar(context);
        mTextView = new TextView(context);
        mTextView.setGravity(Gravity.CENTER);
        addView(mProgressBar);
        addView(mTextView);
        // Starts hidden until one of the setters shows it.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFail && mListener != null) {
                    mListener.onClickFailView();
                }
            }
        });
    }

    public void setLoading(String text) {
        show(true, text, false);
    }

    /**
     * false 时藏起整个状态页。
     */
    public void setLoading(boolean loading) {
        if (loading) {
            show(true, "正在载入中,请稍候...", false);
        } else {
            // Clears the failure flag so that a hidden overlay cannot fire a retry.
            isFail = false;
            setVisibility(GONE);
        }
    }

    public void setNoDataVisible(String text) {
        show(false, text, false);
    }

    public void setLoadFailVisible(String text) {
        show(false, text, true);
    }

    public void setOnLoadingViewListener(OnLoadingViewClickFailListener listener) {
        mListener = listener;
    }

    private void show(boolean progress, String text, boolean fail) {
        // Every shown state sets the flag, so moving from failed to loading turns retry off.
        isFail = fail;
        mProgressBar.setVisibility(progress ? VISIBLE : GONE);
        mTextView.setText(text);
        setVisibility(VISIBLE);
    }
}
