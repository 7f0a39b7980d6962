/*
 * Points exchange records, each tying an order to the goods, the quantity and the coins spent;
 * LocalFindShopStore caches each page by time and page size.
 */
package callara.client.android.library.http.bean;

import java.util.List;

/**
 * 积分兑换记录的一页；time 为下一页的游标。
 */
public class GetExchangeHistorysBean {
    public List<ExchangeHistoryBean> historyList;
    public long time;
    public int count;

    public static class ExchangeHistoryBean {
        public long orderId;
        public long goodsId;
        public String goodsName;
        public int count;
        public int coinCount;
        public long time;
    }
}
