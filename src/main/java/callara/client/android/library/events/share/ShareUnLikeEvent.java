/*
 * Carries the ShareBean a like was taken back from; the reference is final once the event is
 * built.
 */
package callara.client.android.library.events.share;

import callara.client.android.library.bean.ShareBean;

public class ShareUnLikeEvent {
    public final ShareBean share;

    public ShareUnLikeEvent(ShareBean share) {
        this.share = share;
    }
}
