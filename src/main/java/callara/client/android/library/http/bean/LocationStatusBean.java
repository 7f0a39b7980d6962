/*
 * Single day entry, used as the items of LocationStatusListBean.
 */
package callara.client.android.library.http.bean;

/**
 * 有数据的一天（当天 0 点的毫秒时间）。
 */
public class LocationStatusBean {
    public long day;
}
