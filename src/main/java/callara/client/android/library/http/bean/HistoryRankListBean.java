/*
 * Page of daily rankings, with a count and a next-page time cursor.
 */
package callara.client.android.library.http.bean;

import java.util.List;

public class HistoryRankListBean {
    public List<HistoryRankBean> ranks;
    public int count;
    public long time;// 下一页的游标
}
