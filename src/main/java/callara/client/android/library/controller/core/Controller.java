/*
 * Per-request handle shared between the caller, worker threads and the main thread. The listener
 * and cancel flag are volatile, so a cancel or listener swap on one thread is seen by the callback
 * checks on another. Cancelling cannot be undone, and it does not stop the background work itself.
 */
package callara.client.android.library.controller.core;

import callara.client.android.library.account.Account;

import java.util.Arrays;

/**
 * 一次请求的句柄：持有回调和请求参数，可以取消。
 */
public class Controller {
    private volatile Listener mListener;
    private final Object[] mParams;
    private volatile boolean mCancel;

    public Controller(Account account, Listener listener, Object... params) {
        mListener = listener;
        mParams = params;
    }

    public Object getTag() {
        return Arrays.deepToString(mParams);
    }

    public Listener getListener() {
        return mListener;
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public boolean isCancel() {
        return mCancel;
    }

    /**
     * 取消后不再有任何回调。
     */
    public void cancelController() {
        mCancel = true;
    }
}
