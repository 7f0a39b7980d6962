package callara.client.android.petstar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import stubserver.StubServer;

/** Adds rows to the stand-in's state so that lists run past one page of 20. */
public final class ShareSeed {
    private static final long NOV_30_NOON = 1764475200000L;

    private ShareSeed() {
    }

    private static JsonObject json(String format, Object... args) {
        return JsonParser.parseString(String.format(format, args)).getAsJsonObject();
    }

    /** Users 5000.. (one pet each), each also a star user. */
    public static void stars(StubServer server, int n) {
        for (int i = 0; i < n; i++) {
            server.array("user", "users").add(json("{uid:%d,nickName:'达人%d',pets:[{id:%d,uid:%d,name:'宠%d'}]}", 5000 + i, i, 6000 + i, 5000 + i, i));
            server.array("share", "stars").add(5000 + i);
        }
    }

    /** Users 5000.. (as stars), each liking my share 3001, earlier than the seeded likes. */
    public static void likers(StubServer server, int n) {
        stars(server, n);
        for (int i = 0; i < n; i++) {
            server.array("share", "shares").get(0).getAsJsonObject().getAsJsonArray("likes").add(json("{uid:%d,time:%d}", 5000 + i, NOV_30_NOON - i * 1000L));
        }
    }

    /** Shares 4000.. of user 1006, one a day before the seeded ones, each liked by 1002 (liker). */
    public static void likedShares(StubServer server, int n, long liker) {
        for (int i = 0; i < n; i++) {
            long time = NOV_30_NOON - i * 86400000L;
            server.array("share", "shares").add(json("{id:%d,uid:1006,type:1,content:'旧分享%d',createTime:%d,likes:[{uid:%d,time:%d}]}", 4000 + i, i, time, liker, time));
        }
    }
}
