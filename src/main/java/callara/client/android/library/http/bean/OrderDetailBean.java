/*
 * Order detail response in two parts: OrderInfo holds the exchange itself with quantity, coins,
 * receiver, phone, city, address, post and a shared flag, and GoodsInfo holds the goods with its
 * own coinCount. LocalFindShopStore caches it per orderId.
 */
package callara.client.android.library.http.bean;

/**
 * 订单详情：订单和所兑换的商品。
 */
public class OrderDetailBean {
    public OrderInfo orderInfo;
    public GoodsInfo goodsInfo;

    public static class OrderInfo {
        public long orderId;
        public int count;
        public int coinCount;
        public String receiveUserName;
        public String tel;
        public int cityId;
        public String address;
        public String post;
        public boolean shared;
        public long time;
    }

    public static class GoodsInfo {
        public long goodsId;
        public String name;
        public String icon;
        public int coinCount;
    }
}
