/* Stand-in server endpoints: a pet's care reminders and their finish records (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PetNoticeApi {
    private PetNoticeApi() {
    }

    static void register(StubServer server) {
        server.on("petNotice/info", request -> {
            JsonObject result = new JsonObject();
            result.add("notice", notice(server, request, false));
            return result;
        });
        server.on("petNotice/history", request -> history(server, request, notice(server, request, false)));
        server.on("petNotice/open", request -> {
            JsonObject notice = notice(server, request, false);
            if (notice == null) {
                notice = new JsonObject();
                notice.addProperty("petId", request.lng("petId"));
                notice.addProperty("noticeType", request.num("noticeType"));
                server.array("petNotice", "notices").add(notice);
            }
            notice.addProperty("status", 1);
            for (String key : new String[]{"immuneStage", "immuneBrand", "lastTime", "nextTime", "noticeDay"}) {
                notice.addProperty(key, request.lng(key));
            }
            return true;
        });
        server.on("petNotice/close", request -> {
            notice(server, request, true).addProperty("status", 0);
            return true;
        });
        // done now: recorded, and the next time moves on by the reminder's interval
        server.on("petNotice/finish", request -> {
            JsonObject notice = notice(server, request, true);
            long now = System.currentTimeMillis();
            JsonObject record = new JsonObject();
            record.addProperty("petId", request.lng("petId"));
            record.addProperty("noticeType", request.num("noticeType"));
            record.addProperty("time", now);
            server.array("petNotice", "histories").add(record);
            finishedAt(notice, now);
            return history(server, request, notice);
        });
        // corrects the time of the latest finish record
        server.on("petNotice/updateFinishTime", request -> {
            JsonObject notice = notice(server, request, true);
            List<JsonObject> records = records(server, request);
            if (records.isEmpty()) {
                throw new StubServer.Fail("完成记录不存在");
            }
            records.get(0).addProperty("time", request.lng("finishTime"));
            finishedAt(notice, request.lng("finishTime"));
            return true;
        });
        // on again; a next time already past moves on by whole intervals
        server.on("petNotice/reOpen", request -> {
            JsonObject notice = notice(server, request, true);
            long interval = notice.get("nextTime").getAsLong() - notice.get("lastTime").getAsLong();
            long next = notice.get("nextTime").getAsLong();
            while (interval > 0 && next < System.currentTimeMillis()) {
                next += interval;
            }
            notice.addProperty("nextTime", next);
            notice.addProperty("status", 1);
            return history(server, request, notice);
        });
    }

    /** The pet's reminder of the type; null (or a refusal when it must exist) when there is none. */
    private static JsonObject notice(StubServer server, StubServer.Request request, boolean must) {
        boolean pet = false;
        for (JsonElement id : server.array("petNotice", "petIds")) {
            pet |= id.getAsLong() == request.lng("petId");
        }
        if (!pet) {
            throw new StubServer.Fail("宠物不存在");
        }
        for (JsonElement item : server.array("petNotice", "notices")) {
            JsonObject notice = item.getAsJsonObject();
            if (notice.get("petId").getAsLong() == request.lng("petId") && notice.get("noticeType").getAsInt() == request.num("noticeType")) {
                return notice;
            }
        }
        if (must) {
            throw new StubServer.Fail("提醒不存在");
        }
        return null;
    }

    /** The finish records of the pet and type, newest first. */
    private static List<JsonObject> records(StubServer server, StubServer.Request request) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement item : server.array("petNotice", "histories")) {
            JsonObject record = item.getAsJsonObject();
            if (record.get("petId").getAsLong() == request.lng("petId") && record.get("noticeType").getAsInt() == request.num("noticeType")) {
                records.add(record);
            }
        }
        records.sort((a, b) -> Long.compare(b.get("time").getAsLong(), a.get("time").getAsLong()));
        return records;
    }

    private static JsonObject history(StubServer server, StubServer.Request request, JsonObject notice) {
        JsonArray times = new JsonArray();
        for (JsonObject record : records(server, request)) {
            times.add(record.get("time"));
        }
        JsonObject result = new JsonObject();
        result.add("notice", notice);
        result.add("historyList", times);
        return result;
    }

    private static void finishedAt(JsonObject notice, long time) {
        long interval = notice.get("nextTime").getAsLong() - notice.get("lastTime").getAsLong();
        notice.addProperty("lastTime", time);
        notice.addProperty("nextTime", time + interval);
    }
}
