/*
 * Bus payload posted after a successful follow; it carries the followed user.
 */
package callara.client.android.library.events;

import callara.client.android.library.bean.UserBean;

public class AttentionEvent {
    public final UserBean user;

    public AttentionEvent(UserBean user) {
        this.user = user;
    }
}
