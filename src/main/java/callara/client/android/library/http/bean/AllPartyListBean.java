/*
 * One page of parties: the items, a count and the time cursor for the next page.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.PartyBean;

import java.util.List;

public class AllPartyListBean {
    public List<PartyBean> activitys;
    /** 下一页的游标 */
    public long time;
    public int count;
}
