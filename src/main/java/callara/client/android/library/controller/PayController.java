/*
 * Asks the account's remote business store to prepare a payment for a trade id and reports the
 * resulting PrepaymentBean, or a ClientException, to the listener through the returned Controller.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.Account;
import callara.client.android.library.bean.PrepaymentBean;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.utils.ClientException;

public class PayController extends BaseControllers {

    /**
     * The holder class creates the single PayController lazily on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final PayController INSTANCE = new PayController();
    }

    public static PayController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private PayController() {
    }

    /**
     * A single HTTP task does the work. The bean goes to callNext without a null check, so a null
     * result reaches the listener as it is.
     */
    public Controller prepayment(final Account account, final String outTradeId, final Listener<PrepaymentBean> listener) {
        final Controller controller = new Controller(account, listener);
        callStart(controller);
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    PrepaymentBean prepaymentBean = account.getRemoteBusinessStore().prepayment(controller.getTag(), outTradeId);
                    callNext(controller, prepaymentBean);
                    callComplete(controller);
                } catch (ClientException e) {
                    callError(controller, e);
                } catch (Exception e) {
                    // Unexpected exceptions become a ClientException with a fixed message.
                    callError(controller, new ClientException("获取订单失败"));
                }
            }
        });
        return controller;
    }
}
