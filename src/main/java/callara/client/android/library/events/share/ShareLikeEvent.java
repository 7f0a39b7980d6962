/*
 * Carries one ShareBean in a final field, stored as passed.
 */
package callara.client.android.library.events.share;

import callara.client.android.library.bean.ShareBean;

public class ShareLikeEvent {
    public final ShareBean share;

    public ShareLikeEvent(ShareBean share) {
        this.share = share;
    }
}
