/*
 * Response holding friends' pet likes as FriendLikePetBean items, together with a count.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.FriendLikePetBean;

import java.util.List;

public class GetFriendsLikePetsBean {
    public List<FriendLikePetBean> friendsLikes;
    public int count;
}
