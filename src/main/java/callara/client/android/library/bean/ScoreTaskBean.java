/*
 * Describes a points task: its type, name, icon, coin reward, limit, progress and help page
 * address.
 */
package callara.client.android.library.bean;

/**
 * 积分任务。limit 为可完成次数，finishCount 为已完成次数。
 */
public class ScoreTaskBean {
    public long id;
    public int taskType;
    public String taskName;
    public String icon;
    public int coinCount;
    public int limit;
    public int finishCount;
    public String helpUrl;
}
