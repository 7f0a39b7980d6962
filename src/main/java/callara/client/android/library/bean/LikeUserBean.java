/*
 * Groups a liking user, the time of their latest like and the shares they liked.
 */
package callara.client.android.library.bean;

import java.util.List;

/**
 * 一条收到的赞：谁、最近一次的时间、赞了我的哪些分享。
 */
public class LikeUserBean {
    public UserBean user;
    public long createTime;
    public List<ShareBean> shares;
}
