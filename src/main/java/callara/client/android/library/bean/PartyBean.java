/*
 * Plain data holder for one event with its title, icon, address, publish time and subscription
 * state.
 */
package callara.client.android.library.bean;

/**
 * 活动
 */
public class PartyBean {
    public long id;
    public String title;
    public String icon;
    public String address;
    /** 发布时间，列表按它翻页 */
    public long time;
    /** 当前用户是否已订阅 */
    public boolean subscribed;
    public int subscribeCount;
}
