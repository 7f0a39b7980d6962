/*
 * Serializable set of three mall shortcut addresses, each a separate page URL string.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * 商城的快捷入口网址：商品分类、个人中心、购物车。
 */
public class MallQuickUrl implements Serializable {
    public String category;
    public String userCenter;
    public String shoppingCart;
}
