/*
 * Stand-in server endpoints for the pet trackers (see StubServer). The trackers are not rebuilt:
 * each one is plain data in "hardware" (bound pet and owner, modes, fence), with the pets'
 * location points and daily health records beside it.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

final class HardwareApi {
    private static final long DAY = 86400000L;

    private HardwareApi() {
    }

    static void register(StubServer server) {
        JsonObject hw = server.data.getAsJsonObject("hardware");
        JsonArray devices = hw.getAsJsonArray("devices");
        server.on("hardware/bind", r -> {
            JsonObject device = null;
            for (JsonElement item : devices) {
                if (item.getAsJsonObject().get("deviceId").getAsString().equals(r.str("deviceId"))) {
                    device = item.getAsJsonObject();
                }
            }
            if (device == null) {
                throw new StubServer.Fail("设备不存在");
            }
            if (!device.get("code").getAsString().equals(r.str("code"))) {
                throw new StubServer.Fail("验证码错误");
            }
            if (device.get("petId").getAsLong() != 0) {
                throw new StubServer.Fail("设备已被绑定");
            }
            if (StubServer.find(hw.getAsJsonArray("pets"), "id", r.lng("petId"), "宠物").get("uid").getAsLong() != r.uid()) {
                throw new StubServer.Fail("宠物不存在");
            }
            if (findDevice(devices, r.uid(), r.lng("petId")) != null) {
                throw new StubServer.Fail("宠物已绑定设备");
            }
            device.addProperty("petId", r.lng("petId"));
            device.addProperty("uid", r.uid());
            device.addProperty("bindType", r.num("type"));
            device.addProperty("on", true);
            return info(device);
        });
        server.on("hardware/info", r -> info(device(devices, r.uid(), r.lng("petId"))));
        server.on("hardware/petList", r -> {
            JsonArray pets = new JsonArray();
            for (JsonElement pet : hw.getAsJsonArray("pets")) {
                if (findDevice(devices, r.uid(), pet.getAsJsonObject().get("id").getAsLong()) != null) {
                    pets.add(pet);
                }
            }
            JsonObject result = new JsonObject();
            result.add("pets", pets);
            return result;
        });
        server.on("hardware/setNotice", r -> {
            hw.getAsJsonObject("notices").addProperty(String.valueOf(r.uid()), r.num("notice"));
            return true;
        });
        server.on("hardware/getNotice", r -> {
            JsonElement notice = hw.getAsJsonObject("notices").get(String.valueOf(r.uid()));
            JsonObject result = new JsonObject();
            result.addProperty("notice", notice == null ? 0 : notice.getAsInt());
            result.add("deviceWebUrl", hw.get("deviceWebUrl"));
            return result;
        });
        server.on("hardware/off", r -> {
            JsonObject device = device(devices, r.uid(), r.lng("petId"));
            device.addProperty("on", false);
            device.addProperty("walk", false);
            device.addProperty("realTime", false);
            return true;
        });
        server.on("hardware/cancelBind", r -> {
            JsonObject device = device(devices, r.uid(), r.lng("petId"));
            device.addProperty("petId", 0);
            device.addProperty("uid", 0);
            device.addProperty("walk", false);
            device.addProperty("realTime", false);
            device.addProperty("bluetooth", false);
            device.addProperty("fence", 0);
            return true;
        });
        // type 0: every asked pet, 1: the walking ones, 2: those in real-time location
        server.on("hardware/location", r -> {
            JsonArray locations = new JsonArray();
            int type = r.num("type");
            for (long petId : r.longs("petIds")) {
                JsonObject device = device(devices, r.uid(), petId);
                if (type == 0 || device.get(type == 1 ? "walk" : "realTime").getAsBoolean()) {
                    JsonObject latest = null;
                    for (JsonObject point : points(hw, petId, 0, Long.MAX_VALUE)) {
                        latest = point;
                    }
                    if (latest != null) {
                        locations.add(latest);
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("locations", locations);
            return result;
        });
        server.on("hardware/fence", r -> {
            if (r.num("radius") <= 0) {
                throw new StubServer.Fail("围栏半径不正确");
            }
            for (long petId : r.longs("petIds")) {
                device(devices, r.uid(), petId).addProperty("fence", r.num("radius"));
            }
            return true;
        });
        server.on("hardware/petLocations", r -> {
            device(devices, r.uid(), r.lng("petId"));
            long day = r.lng("date") - r.lng("date") % DAY;
            JsonArray locations = new JsonArray();
            points(hw, r.lng("petId"), day, day + DAY).forEach(locations::add);
            JsonObject result = new JsonObject();
            result.add("locations", locations);
            return result;
        });
        // the records of the 7 days up to the asked one, newest first
        server.on("hardware/healthList", r -> {
            device(devices, r.uid(), r.lng("petId"));
            long day = r.lng("time") - r.lng("time") % DAY;
            List<JsonObject> records = health(hw, r.lng("petId"), day - 6 * DAY, day);
            records.sort((a, b) -> Long.compare(b.get("day").getAsLong(), a.get("day").getAsLong()));
            JsonArray list = new JsonArray();
            records.forEach(list::add);
            JsonObject result = new JsonObject();
            result.add("healthList", list);
            return result;
        });
        // every pet's steps on that day, most first
        server.on("hardware/sportsRanks", r -> {
            long day = r.lng("date") - r.lng("date") % DAY;
            List<JsonObject> records = health(hw, 0, day, day);
            records.sort((a, b) -> b.get("steps").getAsInt() - a.get("steps").getAsInt());
            List<JsonElement> ranks = new ArrayList<>();
            JsonObject mine = null;
            for (JsonObject record : records) {
                JsonObject pet = StubServer.find(hw.getAsJsonArray("pets"), "id", record.get("petId").getAsLong(), "宠物");
                JsonObject rank = new JsonObject();
                rank.addProperty("rank", ranks.size() + 1);
                rank.add("petId", pet.get("id"));
                rank.add("name", pet.get("name"));
                rank.add("icon", pet.get("icon"));
                rank.add("steps", record.get("steps"));
                ranks.add(rank);
                if (pet.get("id").getAsLong() == r.lng("petId")) {
                    mine = rank;
                }
            }
            JsonObject result = StubServer.page(ranks, r.num("pageNum"), r.num("pageSize"), "ranks");
            result.add("myRank", mine);
            return result;
        });
        server.on("hardware/healthStatus", r -> {
            device(devices, r.uid(), r.lng("petId"));
            TreeSet<Long> days = new TreeSet<>();
            for (JsonObject record : health(hw, r.lng("petId"), r.lng("start"), r.lng("end"))) {
                days.add(record.get("day").getAsLong());
            }
            return status("healthStatus", days);
        });
        server.on("hardware/locationStatus", r -> {
            device(devices, r.uid(), r.lng("petId"));
            TreeSet<Long> days = new TreeSet<>();
            for (JsonObject point : points(hw, r.lng("petId"), r.lng("start"), r.lng("end") - r.lng("end") % DAY + DAY)) {
                long time = point.get("time").getAsLong();
                days.add(time - time % DAY);
            }
            return status("locationStatus", days);
        });
        server.on("hardware/userLocation", r -> {
            JsonObject location = new JsonObject();
            location.addProperty("lat", r.lng("lat"));
            location.addProperty("lng", r.lng("lng"));
            location.addProperty("time", System.currentTimeMillis());
            hw.getAsJsonObject("userLocations").add(String.valueOf(r.uid()), location);
            return null;
        });
        server.on("hardware/openWalk", r -> {
            for (long petId : r.longs("petIds")) {
                setMode(devices, r.uid(), petId, "walk", true);
            }
            return interval(hw.get("walkInterval").getAsInt());
        });
        server.on("hardware/closeWalk", r -> setModes(devices, r, "walk", false));
        server.on("hardware/openRealTime", r -> {
            setMode(devices, r.uid(), r.lng("petId"), "realTime", true);
            return interval(hw.get("realTimeInterval").getAsInt());
        });
        server.on("hardware/closeRealTime", r -> setMode(devices, r.uid(), r.lng("petId"), "realTime", false));
        server.on("hardware/openBluetooth", r -> setModes(devices, r, "bluetooth", true));
        server.on("hardware/closeBluetooth", r -> setModes(devices, r, "bluetooth", false));
    }

    private static JsonObject findDevice(JsonArray devices, long uid, long petId) {
        for (JsonElement item : devices) {
            JsonObject device = item.getAsJsonObject();
            if (petId != 0 && device.get("petId").getAsLong() == petId && device.get("uid").getAsLong() == uid) {
                return device;
            }
        }
        return null;
    }

    /** The tracker bound to the user's pet, or a refusal. */
    private static JsonObject device(JsonArray devices, long uid, long petId) {
        JsonObject device = findDevice(devices, uid, petId);
        if (device == null) {
            throw new StubServer.Fail("设备不存在");
        }
        return device;
    }

    private static JsonObject info(JsonObject device) {
        JsonObject info = device.deepCopy();
        info.remove("code");
        info.remove("uid");
        return info;
    }

    /** A mode is opened only on a tracker that is on. */
    private static boolean setMode(JsonArray devices, long uid, long petId, String mode, boolean open) {
        JsonObject device = device(devices, uid, petId);
        if (open && !device.get("on").getAsBoolean()) {
            throw new StubServer.Fail("设备已关机");
        }
        device.addProperty(mode, open);
        return true;
    }

    private static boolean setModes(JsonArray devices, StubServer.Request r, String mode, boolean open) {
        for (long petId : r.longs("petIds")) {
            setMode(devices, r.uid(), petId, mode, open);
        }
        return true;
    }

    private static JsonObject interval(int seconds) {
        JsonObject result = new JsonObject();
        result.addProperty("timeInterval", seconds);
        return result;
    }

    /** The pet's location points with from <= time < to, oldest first. */
    private static List<JsonObject> points(JsonObject hw, long petId, long from, long to) {
        List<JsonObject> points = new ArrayList<>();
        for (JsonElement item : hw.getAsJsonArray("locations")) {
            JsonObject point = item.getAsJsonObject();
            long time = point.get("time").getAsLong();
            if (point.get("petId").getAsLong() == petId && time >= from && time < to) {
                points.add(point);
            }
        }
        points.sort((a, b) -> Long.compare(a.get("time").getAsLong(), b.get("time").getAsLong()));
        return points;
    }

    /** Health records (of every pet when petId is 0) with first <= day <= last. */
    private static List<JsonObject> health(JsonObject hw, long petId, long first, long last) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement item : hw.getAsJsonArray("health")) {
            JsonObject record = item.getAsJsonObject();
            long day = record.get("day").getAsLong();
            if ((petId == 0 || record.get("petId").getAsLong() == petId) && day >= first && day <= last) {
                records.add(record);
            }
        }
        return records;
    }

    private static JsonObject status(String listName, TreeSet<Long> days) {
        JsonArray list = new JsonArray();
        for (long day : days) {
            JsonObject status = new JsonObject();
            status.addProperty("day", day);
            list.add(status);
        }
        JsonObject result = new JsonObject();
        result.add(listName, list);
        return result;
    }
}
