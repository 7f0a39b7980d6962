/*
 * Sends statistics events to the server and returns at once, with no Controller or listener for
 * the caller. The task runs on the shared HTTP pool and sends through the logged-in account's
 * remote statistics store. Any exception thrown while looking up the account or sending is caught
 * inside the task and dropped.
 */
package callara.client.android.library.controller;

import callara.client.android.library.account.AccountManager;
import callara.client.android.library.controller.core.BaseControllers;
import callara.client.android.library.statistics.CommonStatistics;

/**
 * 统计事件发给服务器，没有人等它的结果，发送失败就丢掉。
 */
public class StatisticsController extends BaseControllers {

    /**
     * The holder idiom creates the instance on the first getInstance call, and the JVM's class
     * initialisation makes that creation thread-safe.
     */
    private static class SingletonHolder {
        public static final StatisticsController INSTANCE = new StatisticsController();
    }

    public static StatisticsController getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private StatisticsController() {
    }

    public void onStatisticsEvent(final CommonStatistics event) {
        runToAsyncThreadWithHttp(new Runnable() {
            @Override
            public void run() {
                try {
                    AccountManager.getInstance().getLoginAccount().getRemoteStatisticsStore()
                            .sendEvent(event.eventId, event.params);
                } catch (Exception e) {
                    // 统计丢了不影响使用
                }
            }
        });
    }
}
