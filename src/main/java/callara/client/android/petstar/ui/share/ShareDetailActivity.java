/*
 * Opens a detail screen for a single share. launch stores the share id and an optional share
 * object in the intent, and onCreate shows the id plus the share's content.
 */
package callara.client.android.petstar.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.petstar.ui.PlainScreenActivity;

public class ShareDetailActivity extends PlainScreenActivity {

    public static void launch(Activity activity, long shareId) {
        // With a null share, the screen shows only the id.
        launch(activity, shareId, null);
    }

    public static void launch(Activity activity, long shareId, ShareBean share) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, ShareDetailActivity.class);
        intent.putExtra("share_id", shareId);
        intent.putExtra("share", share);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ShareBean share = (ShareBean) getIntent().getSerializableExtra("share");
        // The content line is added only when both the share and its content are non-null; a
        // missing id reads as 0.
        show("分享详情", "分享 " + getIntent().getLongExtra("share_id", 0) + (share == null || share.content == null ? "" : "\n" + share.content));
    }
}
