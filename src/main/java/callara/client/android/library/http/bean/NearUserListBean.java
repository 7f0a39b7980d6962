/*
 * Page of nearby users with nickname, icon and distance; LocalFindStore caches each pageNum and
 * pageSize pair.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 附近的人，由近到远；distance 单位米。
 */
public class NearUserListBean {
    public List<NearUserBean> nearUsers;
    public int count;

    public static class NearUserBean {
        public long uid;
        public String nickName;
        public String icon;
        public long distance;
    }
}
