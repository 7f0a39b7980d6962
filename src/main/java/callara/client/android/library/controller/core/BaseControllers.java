/*
 * Base class for the singleton controllers. It holds four static executors shared by every
 * subclass, plus helpers that deliver Listener callbacks. callStart runs directly on the calling
 * thread. The other helpers post to the main looper, re-read the listener when the post runs, and
 * skip it if the listener is null or the controller is cancelled. All posts share the main
 * looper's one queue, so callbacks issued in order from one thread, such as callNext then
 * callComplete, arrive in that order.
 */
package callara.client.android.library.controller.core;

import android.os.Handler;
import android.os.Looper;

import callara.client.android.utils.ClientException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 所有 controller 的基类：后台队列和回到主线程的回调。
 * callStart 在调用线程执行，其余回调投递到主线程，controller 取消后丢弃。
 */
public abstract class BaseControllers {
    /**
     * Up to four HTTP tasks run at the same time, with no ordering between them. Each of the other
     * three executors has a single thread, so tasks on one queue run one at a time in submission
     * order.
     */
    private static final ExecutorService HTTP_POOL = Executors.newFixedThreadPool(4);
    private static final ExecutorService IO_QUEUE = Executors.newSingleThreadExecutor();
    private static final ExecutorService DB_QUEUE = Executors.newSingleThreadExecutor();
    private static final ExecutorService COMMAND_QUEUE = Executors.newSingleThreadExecutor();

    protected void runToAsyncThreadWithHttp(Runnable runnable) {
        HTTP_POOL.execute(runnable);
    }

    protected void runToAsyncCommandQueueWithIO(Runnable runnable) {
        IO_QUEUE.execute(runnable);
    }

    protected void runToAsyncCommandQueueWithDB(Runnable runnable) {
        DB_QUEUE.execute(runnable);
    }

    protected void runToAsyncCommandQueue(Runnable runnable) {
        COMMAND_QUEUE.execute(runnable);
    }

    protected void callStart(Controller controller) {
        Listener listener = controller.getListener();
        if (listener != null && !controller.isCancel()) {
            listener.onStart(controller);
        }
    }

    protected void callCacheComplete(final Controller controller, final Object result, final Object... params) {
        postToMain(controller, new Callback() {
            @Override
            public void call(Listener listener) {
                listener.onCacheComplete(controller, result, params);
            }
        });
    }

    protected void callCacheFail(final Controller controller) {
        postToMain(controller, new Callback() {
            @Override
            public void call(Listener listener) {
                listener.onCacheFail(controller);
            }
        });
    }

    protected void callNext(final Controller controller, final Object result, final Object... params) {
        postToMain(controller, new Callback() {
            @Override
            public void call(Listener listener) {
                listener.onNext(controller, result, params);
            }
        });
    }

    protected void callComplete(final Controller controller) {
        postToMain(controller, new Callback() {
            @Override
            public void call(Listener listener) {
                listener.onComplete(controller);
            }
        });
    }

    protected void callError(final Controller controller, final ClientException e) {
        postToMain(controller, new Callback() {
            @Override
            public void call(Listener listener) {
                listener.onError(controller, e);
            }
        });
    }

    private interface Callback {
        void call(Listener listener);
    }

    /**
     * The listener and cancel flag are checked when the runnable runs, not when it is posted.
     * Cancelling or clearing the listener after a result is queued still stops that result from
     * being delivered. A new Handler for each post is harmless, since every one targets the main
     * looper's queue.
     */
    private static void postToMain(final Controller controller, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Listener listener = controller.getListener();
                if (listener != null && !controller.isCancel()) {
                    callback.call(listener);
                }
            }
        });
    }
}
