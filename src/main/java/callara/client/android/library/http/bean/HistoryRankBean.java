/*
 * One day's ranking: its date value and the shares listed that day.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.ShareBean;

import java.util.List;

/**
 * 某一天的榜单。
 */
public class HistoryRankBean {
    public long date;
    public List<ShareBean> shares;
}
