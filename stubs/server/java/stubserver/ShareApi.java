/* Stand-in server endpoints: shares, likes, day ranks, star users (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class ShareApi {
    private static final long DAY = 24 * 3600 * 1000L;
    private static final long ZONE = 8 * 3600 * 1000L;

    private ShareApi() {
    }

    static void register(StubServer server) {
        // the star users (in their order) with their three newest shares
        server.on("share/starPets", request -> {
            List<JsonElement> rows = new ArrayList<>();
            for (JsonElement uid : server.array("share", "stars")) {
                JsonArray shares = new JsonArray();
                for (JsonObject share : newest(server)) {
                    if (share.get("uid").getAsLong() == uid.getAsLong() && shares.size() < 3) {
                        shares.add(share(server, request.uid(), share));
                    }
                }
                JsonObject row = new JsonObject();
                row.add("user", UserApi.user(server, request.uid(), uid.getAsLong()));
                row.add("shares", shares);
                rows.add(row);
            }
            return StubServer.page(rows, request.num("pageNum"), request.num("pageSize"), "starPets");
        });
        // others' shares liked by the users I follow, the latest such like first
        server.on("share/friendsLikePets", request -> {
            Map<JsonObject, Long> lastLike = new IdentityHashMap<>();
            for (JsonObject share : newest(server)) {
                if (share.get("uid").getAsLong() == request.uid()) {
                    continue;
                }
                for (JsonElement item : share.getAsJsonArray("likes")) {
                    JsonObject like = item.getAsJsonObject();
                    if (UserApi.follow(server, request.uid(), like.get("uid").getAsLong()) != null) {
                        lastLike.merge(share, like.get("time").getAsLong(), Math::max);
                    }
                }
            }
            List<JsonObject> liked = new ArrayList<>(lastLike.keySet());
            liked.sort((a, b) -> Long.compare(lastLike.get(b), lastLike.get(a)));
            List<JsonElement> rows = new ArrayList<>();
            for (JsonObject share : liked) {
                JsonObject row = new JsonObject();
                row.add("share", share(server, request.uid(), share));
                row.add("user", UserApi.user(server, request.uid(), share.get("uid").getAsLong()));
                rows.add(row);
            }
            return StubServer.page(rows, request.num("pageNum"), request.num("pageSize"), "friendsLikes");
        });
        server.on("share/like", request -> {
            JsonObject share = StubServer.find(server.array("share", "shares"), "id", request.lng("shareId"), "分享");
            if (like(share, request.uid()) != null) {
                throw new StubServer.Fail("已经赞过了");
            }
            JsonObject like = new JsonObject();
            like.addProperty("uid", request.uid());
            like.addProperty("time", System.currentTimeMillis());
            share.getAsJsonArray("likes").add(like);
            return null;
        });
        server.on("share/unlike", request -> {
            JsonObject share = StubServer.find(server.array("share", "shares"), "id", request.lng("shareId"), "分享");
            JsonObject like = like(share, request.uid());
            if (like == null) {
                throw new StubServer.Fail("还没有赞过");
            }
            share.getAsJsonArray("likes").remove(like);
            return null;
        });
        // one rank per day (UTC+8) that has shares: its three most liked shares; newest day first
        server.on("share/historyRanks", request -> {
            Map<Long, List<JsonObject>> days = new LinkedHashMap<>();
            for (JsonObject share : newest(server)) {
                long date = (share.get("createTime").getAsLong() + ZONE) / DAY * DAY - ZONE;
                days.computeIfAbsent(date, d -> new ArrayList<>()).add(share);
            }
            List<JsonElement> ranks = new ArrayList<>();
            for (Map.Entry<Long, List<JsonObject>> day : days.entrySet()) {
                List<JsonObject> shares = day.getValue();
                shares.sort((a, b) -> b.getAsJsonArray("likes").size() - a.getAsJsonArray("likes").size());
                JsonArray top = new JsonArray();
                for (int i = 0; i < shares.size() && i < 3; i++) {
                    top.add(share(server, request.uid(), shares.get(i)));
                }
                JsonObject rank = new JsonObject();
                rank.addProperty("date", day.getKey());
                rank.add("shares", top);
                ranks.add(rank);
            }
            return StubServer.pageByTime(ranks, "date", request.lng("time"), request.num("pageSize"), "ranks");
        });
        // likes on my shares, one row per user who liked: their latest like time and those shares
        server.on("share/userLikes", request -> {
            Map<Long, JsonObject> rows = new LinkedHashMap<>();
            for (JsonObject share : newest(server)) {
                if (share.get("uid").getAsLong() != request.uid()) {
                    continue;
                }
                for (JsonElement item : share.getAsJsonArray("likes")) {
                    long uid = item.getAsJsonObject().get("uid").getAsLong();
                    long time = item.getAsJsonObject().get("time").getAsLong();
                    if (uid == request.uid()) {
                        continue;
                    }
                    JsonObject row = rows.get(uid);
                    if (row == null) {
                        row = new JsonObject();
                        row.add("user", UserApi.user(server, request.uid(), uid));
                        row.addProperty("createTime", time);
                        row.add("shares", new JsonArray());
                        rows.put(uid, row);
                    }
                    row.addProperty("createTime", Math.max(time, row.get("createTime").getAsLong()));
                    row.getAsJsonArray("shares").add(share(server, request.uid(), share));
                }
            }
            return StubServer.pageByTime(new ArrayList<>(rows.values()), "createTime", request.lng("time"), request.num("pageSize"), "likes");
        });
    }

    /** All shares, the newest first. */
    private static List<JsonObject> newest(StubServer server) {
        List<JsonObject> shares = new ArrayList<>();
        for (JsonElement item : server.array("share", "shares")) {
            shares.add(item.getAsJsonObject());
        }
        shares.sort((a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong()));
        return shares;
    }

    private static JsonObject like(JsonObject share, long uid) {
        for (JsonElement item : share.getAsJsonArray("likes")) {
            if (item.getAsJsonObject().get("uid").getAsLong() == uid) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** A share as the viewer sees it: its likers (latest first), likeNum and isLike (1 yes, 2 no). */
    private static JsonObject share(StubServer server, long viewer, JsonObject share) {
        List<JsonElement> likes = StubServer.list(share.getAsJsonArray("likes"));
        likes.sort((a, b) -> Long.compare(b.getAsJsonObject().get("time").getAsLong(), a.getAsJsonObject().get("time").getAsLong()));
        JsonArray users = new JsonArray();
        for (JsonElement like : likes) {
            users.add(UserApi.user(server, viewer, like.getAsJsonObject().get("uid").getAsLong()));
        }
        JsonObject bean = share.deepCopy();
        bean.add("likes", users);
        bean.addProperty("likeNum", users.size());
        bean.addProperty("isLike", like(share, viewer) != null ? 1 : 2);
        return bean;
    }
}
