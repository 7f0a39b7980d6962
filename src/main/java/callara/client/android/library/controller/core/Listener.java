/*
 * Base callback class whose methods all have empty bodies, so subclasses override only what they
 * need. After cancellation BaseControllers delivers none of these calls, including ones already
 * queued.
 */
package callara.client.android.library.controller.core;

import callara.client.android.utils.ClientException;

/**
 * 请求回调，按需覆盖。除 onStart 外都在主线程回调。
 */
public class Listener<T> {

    public void onStart(Controller controller) {
    }

    public void onCacheComplete(Controller controller, T result, Object... params) {
    }

    public void onCacheFail(Controller controller) {
    }

    public void onNext(Controller controller, T result, Object... params) {
    }

    public void onComplete(Controller controller) {
    }

    public void onError(Controller controller, ClientException error) {
    }
}
