/*
 * Immutable statistics event, built only through the two factories; ServicesStatistics hands it to
 * StatisticsController.
 */
package callara.client.android.library.statistics;

import java.util.Map;

/**
 * 一条统计事件：事件 id 和附带的参数。
 */
public class CommonStatistics {
    public final int eventId;
    public final Map<String, Object> params;

    private CommonStatistics(int eventId, Map<String, Object> params) {
        this.eventId = eventId;
        this.params = params;
    }

    /**
     * This form leaves params null, so anything reading the event must allow a missing map.
     */
    public static CommonStatistics newCommonStatistics(int eventId) {
        return new CommonStatistics(eventId, null);
    }

    public static CommonStatistics newCommonStatistics(int eventId, Map<String, Object> params) {
        return new CommonStatistics(eventId, params);
    }
}
