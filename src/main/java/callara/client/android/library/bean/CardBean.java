/*
 * Plain data holder for a card type: int id, name, icon and description.
 */
package callara.client.android.library.bean;

/**
 * 卡片（一种卡片类型）
 */
public class CardBean {
    public int id;
    public String name;
    public String icon;
    public String desc;
}
