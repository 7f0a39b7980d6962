/*
 * Row object for the chat table. fromCursor reads all eight columns by name and toValues writes
 * the same eight, so both must stay in step with CREATE_TABLE. The JSON columns are parsed again
 * by their getters on every call, and which getter fits depends on chaterType. unReadCount, draft
 * and isSendFail are not stored, so they are lost on any round trip through the database.
 */
package callara.client.android.library.db.dao;

import android.content.ContentValues;
import android.database.Cursor;

import callara.client.android.library.bean.PrivateChatDraft;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.socket.bean.ReceiveUnReadMessageCountRequestBody;

import yourpet.client.android.corelibrary.GsonUtils;

/**
 * 会话列表的一条，存在账号数据库的 chat 表里。chaterType 0 是固定入口（评论 -999、赞 -1000、
 * 系统通知 -1001），1 是私信，chaterBody 是对方 UserBean 的 JSON。lastMsg 是最后一条的 JSON：
 * 固定入口存未读数或通知，私信存 MessageModel。
 */
public class ChatModel {
    /**
     * The composite key (chaterType, chaterId) allows the same id once per type. A fixed entry and
     * a private chat therefore never clash even if their ids match, while inserting an existing
     * pair conflicts.
     */
    public static final String CREATE_TABLE = "CREATE TABLE IF NOT EXISTS chat (chaterType INTEGER,"
            + " chaterId INTEGER, chaterName TEXT, chaterIcon TEXT, chaterBody TEXT, time INTEGER,"
            + " lastMsg TEXT, isTop INTEGER, PRIMARY KEY (chaterType, chaterId))";

    private int chaterType;
    private long chaterId;
    private String chaterName;
    private String chaterIcon;
    private String chaterBody;
    private long time;
    private String lastMsg;
    private long isTop;// 置顶的时间，0 表示不置顶

    // 以下不存库，读列表时填
    public long unReadCount;
    public PrivateChatDraft draft;
    public boolean isSendFail;

    public static ChatModel fromCursor(Cursor cursor) {
        ChatModel model = new ChatModel();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // query must select all eight columns.
        model.chaterType = cursor.getInt(cursor.getColumnIndexOrThrow("chaterType"));
        model.chaterId = cursor.getLong(cursor.getColumnIndexOrThrow("chaterId"));
        model.chaterName = cursor.getString(cursor.getColumnIndexOrThrow("chaterName"));
        model.chaterIcon = cursor.getString(cursor.getColumnIndexOrThrow("chaterIcon"));
        model.chaterBody = cursor.getString(cursor.getColumnIndexOrThrow("chaterBody"));
        model.time = cursor.getLong(cursor.getColumnIndexOrThrow("time"));
        model.lastMsg = cursor.getString(cursor.getColumnIndexOrThrow("lastMsg"));
        model.isTop = cursor.getLong(cursor.getColumnIndexOrThrow("isTop"));
        return model;
    }

    public ContentValues toValues() {
        ContentValues values = new ContentValues();
        values.put("chaterType", chaterType);
        values.put("chaterId", chaterId);
        values.put("chaterName", chaterName);
        values.put("chaterIcon", chaterIcon);
        values.put("chaterBody", chaterBody);
        values.put("time", time);
        values.put("lastMsg", lastMsg);
        values.put("isTop", isTop);
        return values;
    }

    /**
     * 对方的资料，没有或解析不了时为 null。
     */
    public UserBean getChaterBean() {
        return GsonUtils.getInstance().parseIfNull(UserBean.class, chaterBody);
    }

    /**
     * This getter only fits fixed entries (type 0), whose lastMsg holds the unread count. For a
     * private chat the same string is MessageModel JSON, which getMessageModel reads.
     */
    public ReceiveUnReadMessageCountRequestBody getReceiveUnReadMessageCountRequestBody() {
        return GsonUtils.getInstance().parseIfNull(ReceiveUnReadMessageCountRequestBody.class, lastMsg);
    }

    public MessageModel getMessageModel() {
        return GsonUtils.getInstance().parseIfNull(MessageModel.class, lastMsg);
    }

    public int getChaterType() {
        return chaterType;
    }

    public void setChaterType(int chaterType) {
        this.chaterType = chaterType;
    }

    public long getChaterId() {
        return chaterId;
    }

    public void setChaterId(long chaterId) {
        this.chaterId = chaterId;
    }

    public void setChaterName(String chaterName) {
        this.chaterName = chaterName;
    }

    public void setChaterIcon(String chaterIcon) {
        this.chaterIcon = chaterIcon;
    }

    public void setChaterBody(String chaterBody) {
        this.chaterBody = chaterBody;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getLastMsg() {
        return lastMsg;
    }

    public void setLastMsg(String lastMsg) {
        this.lastMsg = lastMsg;
    }

    public long getIsTop() {
        return isTop;
    }

    public void setIsTop(long isTop) {
        this.isTop = isTop;
    }

    /**
     * isTop stores the pin time, so ordering by it ranks pinned chats by when they were pinned.
     * Any positive value counts as pinned.
     */
    public boolean isTop() {
        return isTop > 0;
    }

    public void setTop(boolean top) {
        // Pinning an already pinned chat refreshes the stored time to now; unpinning writes 0.
        isTop = top ? System.currentTimeMillis() : 0;
    }
}
