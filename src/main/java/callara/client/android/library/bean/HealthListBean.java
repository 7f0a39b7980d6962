/*
 * Holds an update time and a list of daily health entries.
 */
package callara.client.android.library.bean;

import java.util.List;

/**
 * 宠物到某天为止最近 7 天的健康记录，新的在前。
 */
public class HealthListBean {
    public long updateTime;
    public List<Health> healthList;

    /**
     * One day's entry: the day value, step count, distance in metres and calories.
     */
    public static class Health {
        public long day;
        public int steps;
        public int distance;// 米
        public int calorie;
    }
}
