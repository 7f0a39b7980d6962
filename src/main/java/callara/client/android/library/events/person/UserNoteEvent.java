/*
 * Carries the changed user in a final field for subscribers.
 */
package callara.client.android.library.events.person;

import callara.client.android.library.bean.UserBean;

/**
 * 用户的昵称或备注改了。
 */
public class UserNoteEvent {
    public final UserBean user;

    public UserNoteEvent(UserBean user) {
        this.user = user;
    }
}
