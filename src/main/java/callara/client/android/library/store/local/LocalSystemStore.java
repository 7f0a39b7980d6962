/*
 * Stores device-wide values that do not belong to an account in one SharedPreferences file: unread
 * counts kept as JSON text, a chat top time, a party unread count that is only cleared here, and a
 * device web URL. The single instance holds no state; every call takes a Context and reads or
 * writes the file directly.
 */
package callara.client.android.library.store.local;

import android.content.Context;
import android.content.SharedPreferences;

import callara.client.android.library.bean.SettingNoticeBean;
import callara.client.android.library.socket.bean.ReceiveUnReadMessageCountRequestBody;

import yourpet.client.android.corelibrary.GsonUtils;

/**
 * 与账号无关的本地设置，存在偏好设置 "system" 里。
 */
public class LocalSystemStore {
    public static final String PREFS = "system";
    public static final String KEY_UNREAD_COMMENT = "unread_comment";
    public static final String KEY_UNREAD_LIKE = "unread_like";
    public static final String KEY_UNREAD_PARTY_COUNT = "unread_party_count";
    public static final String KEY_UNATTENTION_CHAT_TOP = "unattention_chat_top";
    public static final String KEY_DEVICE_WEB_URL = "device_web_url";

    /**
     * The holder class is initialized, and the instance created, only on the first getInstance
     * call; the JVM runs that initialization once.
     */
    private static class SingletonHolder {
        public static final LocalSystemStore INSTANCE = new LocalSystemStore();
    }

    public static LocalSystemStore getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private LocalSystemStore() {
    }

    private SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 最近一次推来的评论未读数，没有时为 null。
     */
    public ReceiveUnReadMessageCountRequestBody getUnReadCommentCountBean(Context context) {
        // Kept as JSON text; a missing key hands null to the parser.
        return GsonUtils.getInstance().parseIfNull(ReceiveUnReadMessageCountRequestBody.class,
                getPreferences(context).getString(KEY_UNREAD_COMMENT, null));
    }

    /**
     * 最近一次推来的赞未读数，没有时为 null。
     */
    public ReceiveUnReadMessageCountRequestBody getUnReadLikeCountBean(Context context) {
        return GsonUtils.getInstance().parseIfNull(ReceiveUnReadMessageCountRequestBody.class,
                getPreferences(context).getString(KEY_UNREAD_LIKE, null));
    }

    /**
     * 未关注人的会话的置顶时间，0 表示不置顶。
     */
    public long getUnAttentionChatIsTop(Context context) {
        return getPreferences(context).getLong(KEY_UNATTENTION_CHAT_TOP, 0);
    }

    public void setUnAttentionChatIsTop(Context context, long time) {
        // commit writes synchronously; its boolean result is ignored.
        getPreferences(context).edit().putLong(KEY_UNATTENTION_CHAT_TOP, time).commit();
    }

    public void clearUnReadPartyCount(Context context) {
        // After removal, reads of this key fall back to their default value.
        getPreferences(context).edit().remove(KEY_UNREAD_PARTY_COUNT).commit();
    }

    public void saveDeviceWebUrl(Context context, SettingNoticeBean bean) {
        // A null bean stores a null string, which SharedPreferences treats as removing the key.
        getPreferences(context).edit().putString(KEY_DEVICE_WEB_URL, bean == null ? null : bean.deviceWebUrl).commit();
    }
}
