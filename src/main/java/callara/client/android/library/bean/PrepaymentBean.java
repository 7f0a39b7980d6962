/*
 * Holds the trade id, prepay id, subject, total fee in cents and timestamp for one payment.
 */
package callara.client.android.library.bean;

/**
 * 支付前服务器为订单准备的预支付信息。
 */
public class PrepaymentBean {
    public String outTradeId;
    public String prepayId;
    public String subject;
    public int totalFee;// 分
    public long timestamp;
}
