/*
 * Plain response holder for app pages; LocalFindStore caches each page under its time and page
 * size.
 */
package callara.client.android.library.http.bean;

import callara.client.android.library.bean.AppBean;

import java.util.List;

/**
 * 应用推荐的一页；time 为下一页的游标。
 */
public class GetAppsBean {
    public List<AppBean> apps;
    public long time;
    public int count;
}
