/* Stand-in server endpoints: pet tools and the find lists (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class FindApi {
    private FindApi() {
    }

    static void register(StubServer server) {
        server.on("find/petIntroduce", request -> {
            JsonObject breed = StubServer.find(server.array("find", "breeds"), "breedId", request.lng("breedId"), "品种");
            JsonObject introduce = new JsonObject();
            introduce.add("breedId", breed.get("breedId"));
            introduce.add("name", breed.get("name"));
            introduce.add("introduceUrl", breed.get("introduceUrl"));
            return introduce;
        });
        server.on("find/diseases", request -> {
            JsonObject result = new JsonObject();
            result.add("diseases", filter(server.array("find", "diseases"), "raceId", request.lng("raceId")));
            return result;
        });
        // the breed's normal range for the sex at the last listed month not above the asked one;
        // rows are [month, male min, male max, female min, female max] in kg
        server.on("find/weightTest", request -> {
            JsonObject breed = StubServer.find(server.array("find", "breeds"), "breedId", request.lng("breedId"), "品种");
            if (breed.get("petType").getAsInt() != request.num("petType")) {
                throw new StubServer.Fail("品种不存在");
            }
            JsonArray row = null;
            for (JsonElement item : breed.getAsJsonArray("weights")) {
                if (row == null || item.getAsJsonArray().get(0).getAsInt() <= request.num("month")) {
                    row = item.getAsJsonArray();
                }
            }
            int at = request.num("gender") == 2 ? 3 : 1;
            double min = row.get(at).getAsDouble();
            double max = row.get(at + 1).getAsDouble();
            double weight = request.dbl("weight");
            int result = weight < min ? 1 : weight > max ? 3 : 2;
            JsonObject test = new JsonObject();
            test.addProperty("minWeight", min);
            test.addProperty("maxWeight", max);
            test.addProperty("weight", weight);
            test.addProperty("result", result);
            test.addProperty("desc", "标准体重" + min + "~" + max + "公斤，" + new String[]{"偏瘦", "标准", "偏胖"}[result - 1]);
            return test;
        });
        // rows are [petType, bodySize (0 any), 1st year, 2nd year, each later year] in human years
        server.on("find/ageConvert", request -> {
            int age = request.num("petAge");
            for (JsonElement item : server.array("find", "ageRules")) {
                JsonArray rule = item.getAsJsonArray();
                int size = rule.get(1).getAsInt();
                if (rule.get(0).getAsInt() == request.num("petType") && (size == 0 || size == request.num("bodySize"))) {
                    JsonObject convert = new JsonObject();
                    convert.addProperty("petAge", age);
                    convert.addProperty("humanAge", age <= 0 ? 0 : age == 1 ? rule.get(2).getAsInt()
                            : rule.get(3).getAsInt() + (age - 2) * rule.get(4).getAsInt());
                    return convert;
                }
            }
            throw new StubServer.Fail("体型不存在");
        });
        // an adult's dose scaled by weight over an adult's weight, times the pet type's factor
        server.on("find/medicineCalculate", request -> {
            JsonObject dose = server.data.getAsJsonObject("find").getAsJsonObject("dose");
            JsonElement factor = dose.getAsJsonObject("factors").get(String.valueOf(request.num("type")));
            if (factor == null) {
                throw new StubServer.Fail("用药类型不存在");
            }
            double dosage = request.dbl("adultDosage") * request.dbl("weight") / dose.get("adultWeight").getAsDouble() * factor.getAsDouble();
            JsonObject calculate = new JsonObject();
            calculate.addProperty("weight", request.dbl("weight"));
            calculate.addProperty("adultDosage", request.dbl("adultDosage"));
            calculate.addProperty("dosage", Math.round(dosage * 100) / 100.0);
            return calculate;
        });
        server.on("find/medicines", request -> {
            JsonObject result = new JsonObject();
            result.add("medicineList", filter(server.array("find", "medicines"), "type", request.lng("type")));
            return result;
        });
        server.on("find/knowledge", request -> {
            JsonObject result = new JsonObject();
            result.add("knowledgeList", server.array("find", "knowledge"));
            return result;
        });
        server.on("find/apps", request -> StubServer.pageByTime(StubServer.list(server.array("find", "apps")), "time",
                request.lng("time"), request.num("pageSize"), "apps"));
        server.on("find/games", request -> StubServer.pageByTime(StubServer.list(server.array("find", "games")), "time",
                request.lng("time"), request.num("pageSize"), "games"));
        // gender -1, breedId 0 and raceId 0 do not filter
        server.on("find/nearPets", request -> {
            List<JsonElement> pets = new ArrayList<>();
            for (JsonElement item : server.array("find", "nearPets")) {
                JsonObject pet = item.getAsJsonObject();
                if ((request.num("gender") < 0 || pet.get("gender").getAsInt() == request.num("gender"))
                        && (request.lng("breedId") == 0 || pet.get("breedId").getAsLong() == request.lng("breedId"))
                        && (request.lng("raceId") == 0 || pet.get("raceId").getAsLong() == request.lng("raceId"))) {
                    pets.add(pet);
                }
            }
            return StubServer.page(byDistance(pets, request), request.num("pageNum"), request.num("pageSize"), "nearPets");
        });
        server.on("find/nearUsers", request -> StubServer.page(byDistance(StubServer.list(server.array("find", "nearUsers")), request),
                request.num("pageNum"), request.num("pageSize"), "nearUsers"));
    }

    private static JsonArray filter(JsonArray items, String field, long value) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get(field).getAsLong() == value) {
                result.add(item);
            }
        }
        return result;
    }

    /** Copies with "distance" in metres from the request's lat/lng (degrees x 1E6), nearest first. */
    private static List<JsonElement> byDistance(List<JsonElement> items, StubServer.Request request) {
        List<JsonElement> result = new ArrayList<>();
        for (JsonElement item : items) {
            JsonObject copy = item.getAsJsonObject().deepCopy();
            double dy = (copy.get("lat").getAsLong() - request.lng("lat")) * 0.1113;
            double dx = (copy.get("lng").getAsLong() - request.lng("lng")) * 0.1113 * Math.cos(Math.toRadians(request.lng("lat") / 1E6));
            copy.addProperty("distance", Math.round(Math.sqrt(dx * dx + dy * dy)));
            result.add(copy);
        }
        result.sort((a, b) -> Long.compare(a.getAsJsonObject().get("distance").getAsLong(), b.getAsJsonObject().get("distance").getAsLong()));
        return result;
    }
}
