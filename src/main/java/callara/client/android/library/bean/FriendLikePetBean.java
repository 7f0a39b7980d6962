/*
 * Groups one ShareBean with its UserBean as a single list item.
 */
package callara.client.android.library.bean;

/**
 * 好友赞过的分享和它的主人。
 */
public class FriendLikePetBean {
    public ShareBean share;
    public UserBean user;
}
