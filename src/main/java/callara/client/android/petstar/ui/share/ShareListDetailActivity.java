/*
 * Steps through an array of share ids one at a time. onCreate takes the ids and the start position
 * from the intent, shows that entry and reports the position to an IShareLoadMore host. Each
 * accepted tap on the content view moves one step forward and reports again. pushMore grows the
 * array, so later taps can go past the old end.
 */
package callara.client.android.petstar.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.PlainScreenActivity;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.utils.ActivitiesHelper;

import java.util.List;

/**
 * 一串分享里的第 position 条，点内容看下一条；看到的位置告诉打开它的列表（IShareLoadMore），
 * 列表载入了更多分享时，经 pushMore 接在后面。
 */
public class ShareListDetailActivity extends PlainScreenActivity implements ISharePushMore {
    private long[] mShareIds;
    /**
     * Index into mShareIds of the share on screen; it only moves forward and stays below the array
     * length.
     */
    private int mPosition;
    private IShareLoadMore mShareLoadMore;

    public static void launch(Activity activity, long[] shareIds, int position) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ShareListDetailActivity.class);
        intent.putExtra("share_ids", shareIds);
        intent.putExtra("position", position);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShareIds = getIntent().getLongArrayExtra("share_ids");
        mPosition = getIntent().getIntExtra("position", 0);
        // Whatever the helper returns becomes the host only if it implements IShareLoadMore;
        // otherwise no positions are reported.
        Activity opener = ActivitiesHelper.getInstance().getTopActivity();
        if (opener instanceof IShareLoadMore) {
            mShareLoadMore = (IShareLoadMore) opener;
        }
        showShares();
        reportPosition();
        findViewById(R.id.content).setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                // At the last id taps do nothing: with 5 ids at position 4, the test 5 < 5 fails.
                if (mPosition + 1 < mShareIds.length) {
                    mPosition++;
                    showShares();
                    reportPosition();
                }
            }
        });
    }

    @Override
    public void pushMore(List<Long> shareIds) {
        // The new array holds the old length plus the pushed count: 5 old ids and 3 pushed give 8,
        // with the new ids at indexes 5 to 7.
        long[] ids = new long[mShareIds.length + shareIds.size()];
        System.arraycopy(mShareIds, 0, ids, 0, mShareIds.length);
        for (int i = 0; i < shareIds.size(); i++) {
            ids[mShareIds.length + i] = shareIds.get(i);
        }
        mShareIds = ids;
        // Redraws so the shown total reflects the longer array; the position does not change.
        showShares();
    }

    private void showShares() {
        show("分享", "第 " + (mPosition + 1) + "/" + mShareIds.length + " 条，分享 " + mShareIds[mPosition]);
    }

    /**
     * Called after each change of position, so the host can decide whether to fetch more.
     */
    private void reportPosition() {
        if (mShareLoadMore != null) {
            mShareLoadMore.loadMore(mPosition);
        }
    }
}
