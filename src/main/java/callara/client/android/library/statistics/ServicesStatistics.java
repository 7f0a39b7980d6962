/*
 * Shortcut that wraps an event id without params and hands it to the StatisticsController
 * singleton.
 */
package callara.client.android.library.statistics;

import callara.client.android.library.controller.StatisticsController;

public class ServicesStatistics {

    public static void addStatisticEvent(int eventId) {
        StatisticsController.getInstance().onStatisticsEvent(CommonStatistics.newCommonStatistics(eventId));
    }
}
