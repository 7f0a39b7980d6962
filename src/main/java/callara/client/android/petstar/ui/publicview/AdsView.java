/*
 * Shows one ad image at a time and cycles through the list on a timer. bindData stores the list,
 * hides the view when the list is empty and starts the timer for two or more ads. The runnable
 * advances mIndex by one modulo the size, so 3 ads show 0, 1, 2, 0, and stopViewpagerScroll ends
 * the cycle.
 */
package callara.client.android.petstar.ui.publicview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

import callara.client.android.library.bean.AdBean;
import callara.client.android.utils.UriUtils;

import java.util.List;

/**
 * 广告轮播：一次显示一张广告图，滚动开着时每 3 秒换下一张，多于一张时绑定后就开始滚动。没有广告时不显示。
 */
public class AdsView extends SimpleDraweeView {
    private static final long SCROLL_INTERVAL = 3000;
    private List<AdBean> mAds;
    /**
     * Index of the ad on screen; it is kept across bindData so that a rebind resumes at the same
     * ad when it still fits.
     */
    private int mIndex;
    private AdsViewCatetory mCatetory;

    public enum AdsViewCatetory {
        STORE
    }

    private final Runnable mScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAds != null && !mAds.isEmpty()) {
                show((mIndex + 1) % mAds.size());
            }
            // Re-posts itself even when the list is empty, so rotation goes on until
            // stopViewpagerScroll removes it.
            postDelayed(this, SCROLL_INTERVAL);
        }
    };

    public AdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdsViewCatetory(AdsViewCatetory catetory) {
        mCatetory = catetory;
    }

    public void bindData(List<AdBean> ads, Activity activity) {
        mAds = ads;
        setVisibility(ads == null || ads.isEmpty() ? GONE : VISIBLE);
        if (ads != null && !ads.isEmpty()) {
            // An old index past the new list's end falls back to the first ad; index 4 with 2 ads
            // shows ad 0.
            show(mIndex < ads.size() ? mIndex : 0);
        }
        if (ads != null && ads.size() > 1) {
            startViewpagerScroll();
        }
    }

    private void show(int index) {
        mIndex = index;
        setImageURI(UriUtils.parseUri(mAds.get(index).img));
    }

    public void startViewpagerScroll() {
        // Removing first leaves one pending runnable, so repeated calls do not speed up the
        // rotation.
        removeCallbacks(mScrollRunnable);
        postDelayed(mScrollRunnable, SCROLL_INTERVAL);
    }

    public void stopViewpagerScroll() {
        removeCallbacks(mScrollRunnable);
    }
}
