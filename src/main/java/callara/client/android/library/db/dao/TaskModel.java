/*
 * Plain mutable holder with no database code of its own; whatever reads the task table fills it
 * through the setters. The count fields are plain ints with no range checks in any setter, so
 * finishCount is not held below limitCount here.
 */
package callara.client.android.library.db.dao;

/**
 * 本地任务表（LocalShopStore 的 task 表）的一行。
 */
public class TaskModel {
    private long taskId;
    private int taskType;
    private String taskName;
    private String icon;
    private int coinCount;
    private int limitCount;
    private int finishCount;
    private String helpUrl;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getCoinCount() {
        return coinCount;
    }

    public void setCoinCount(int coinCount) {
        this.coinCount = coinCount;
    }

    public int getLimitCount() {
        return limitCount;
    }

    public void setLimitCount(int limitCount) {
        this.limitCount = limitCount;
    }

    public int getFinishCount() {
        return finishCount;
    }

    public void setFinishCount(int finishCount) {
        this.finishCount = finishCount;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
}
