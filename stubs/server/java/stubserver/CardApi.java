/* Stand-in server endpoints for the cards: card types, the user's cards and their order, expert helps (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class CardApi {
    private CardApi() {
    }

    static void register(StubServer server) {
        // the user's cards in their order, and the seeded city nearest to lat/lng (degrees x 1E6)
        server.on("card/list", request -> {
            JsonObject result = cards(server, user(server, request).getAsJsonArray("cards"));
            double best = Double.MAX_VALUE;
            for (JsonElement item : server.array("home", "cities")) {
                JsonObject city = item.getAsJsonObject();
                double distance = Math.hypot(city.get("lat").getAsLong() - request.lng("lat"), city.get("lng").getAsLong() - request.lng("lng"));
                if (distance < best) {
                    best = distance;
                    result.add("cityName", city.get("cityName"));
                }
            }
            return result;
        });
        server.on("card/types", request -> {
            JsonObject result = new JsonObject();
            result.add("cards", server.array("card", "types"));
            return result;
        });
        // the types the user has ever added
        server.on("card/usedTypes", request -> cards(server, user(server, request).getAsJsonArray("used")));
        server.on("card/info", request -> {
            JsonObject result = new JsonObject();
            result.add("card", type(server, request.lng("cardId")));
            result.addProperty("added", user(server, request).getAsJsonArray("cards").contains(new JsonPrimitive(request.lng("cardId"))));
            return result;
        });
        // false when the user has the card already
        server.on("card/add", request -> {
            JsonPrimitive id = new JsonPrimitive(type(server, request.lng("cardId")).get("id").getAsLong());
            JsonObject user = user(server, request);
            if (!user.getAsJsonArray("used").contains(id)) {
                user.getAsJsonArray("used").add(id);
            }
            if (user.getAsJsonArray("cards").contains(id)) {
                return false;
            }
            user.getAsJsonArray("cards").add(id);
            return true;
        });
        // false when the user does not have the card
        server.on("card/del", request -> user(server, request).getAsJsonArray("cards").remove(new JsonPrimitive(request.lng("cardId"))));
        // the new order must hold exactly the user's cards
        server.on("card/seq", request -> {
            JsonObject user = user(server, request);
            List<Long> ids = request.longs("cardIds");
            Set<Long> cards = new HashSet<>();
            user.getAsJsonArray("cards").forEach(id -> cards.add(id.getAsLong()));
            if (ids.size() != cards.size() || !cards.equals(new HashSet<>(ids))) {
                throw new StubServer.Fail("卡片与我的卡片不符");
            }
            JsonArray order = new JsonArray();
            ids.forEach(order::add);
            user.add("cards", order);
            return true;
        });
        // helps older than the time cursor (all when 0), newest first, the first pageSize; the cursor pages, so pageNum is not applied
        server.on("card/helps", request -> StubServer.pageByTime(StubServer.list(server.array("card", "helps")), "time",
                request.lng("time"), request.num("pageSize"), "helps"));
    }

    private static JsonObject type(StubServer server, long id) {
        return StubServer.find(server.array("card", "types"), "id", id, "卡片");
    }

    /** The user's card ids ("cards", in order) and the ids ever added ("used"); made empty on first use. */
    private static JsonObject user(StubServer server, StubServer.Request request) {
        JsonObject users = server.data.getAsJsonObject("card").getAsJsonObject("users");
        String uid = String.valueOf(request.uid());
        if (!users.has(uid)) {
            JsonObject user = new JsonObject();
            user.add("cards", new JsonArray());
            user.add("used", new JsonArray());
            users.add(uid, user);
        }
        return users.getAsJsonObject(uid);
    }

    private static JsonObject cards(StubServer server, JsonArray ids) {
        JsonArray cards = new JsonArray();
        for (JsonElement id : ids) {
            cards.add(type(server, id.getAsLong()));
        }
        JsonObject result = new JsonObject();
        result.add("cards", cards);
        return result;
    }
}
