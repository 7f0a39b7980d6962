/*
 * Page of points statement lines; LocalFindShopStore caches each page by time and page size, and
 * the sign of a line's coin tells income from spending.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 积分明细的一页；time 为下一页的游标。
 */
public class GetUserCoinHistoryListBean {
    public List<UserCoinHistoryBean> coinHistoryList;
    public long time;
    public int count;

    public static class UserCoinHistoryBean {
        public long id;
        public String title;
        public int coin;// 收入为正，支出为负
        public long time;
    }
}
