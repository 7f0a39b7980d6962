/*
 * Response carrying only the id of an order.
 */
package callara.client.android.library.http.bean;

public class OrderIdBean {
    public long orderId;
}
