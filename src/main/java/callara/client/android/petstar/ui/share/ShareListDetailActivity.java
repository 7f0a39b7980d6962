package callara.client.android.petstar.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.petstar.ui.PlainScreenActivity;

import java.util.List;

/**
 * 一串分享里的第 position 条；下面的列表载入了更多分享时，经 pushMore 接在后面。
 */
public class ShareListDetailActivity extends PlainScreenActivity implements ISharePushMore {
    private long[] mShareIds;
    private int mPosition;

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
        showShares();
    }

    @Override
    public void pushMore(List<Long> shareIds) {
        long[] ids = new long[mShareIds.length + shareIds.size()];
        System.arraycopy(mShareIds, 0, ids, 0, mShareIds.length);
        for (int i = 0; i < shareIds.size(); i++) {
            ids[mShareIds.length + i] = shareIds.get(i);
        }
        mShareIds = ids;
        showShares();
    }

    private void showShares() {
        show("分享", "第 " + (mPosition + 1) + "/" + mShareIds.length + " 条，分享 " + mShareIds[mPosition]);
    }
}
