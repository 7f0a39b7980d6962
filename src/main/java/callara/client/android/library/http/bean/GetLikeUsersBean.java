/*
 * Users who liked something, paged by the time cursor, with a count alongside.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.LikeUserBean;

import java.util.List;

public class GetLikeUsersBean {
    public List<LikeUserBean> likes;
    public int count;
    public long time;// 下一页的游标
}
