/*
 * Bus payload posted after a successful unfollow; it carries that user.
 */
package callara.client.android.library.events;

import callara.client.android.library.bean.UserBean;

public class UnAttentionEvent {
    public final UserBean user;

    public UnAttentionEvent(UserBean user) {
        this.user = user;
    }
}
