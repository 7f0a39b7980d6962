/* Stand-in server endpoints: places near a spot, chat backgrounds (see StubServer). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class ChatApi {
    private ChatApi() {
    }

    static void register(StubServer server) {
        server.on("chat/listPOI", request -> places(server, request, null));
        server.on("chat/searchPOI", request -> places(server, request, request.str("keyWord")));
        // the picture's size follows the screen dpi
        server.on("chat/backgrounds", request -> {
            int dpi = request.num("dpi");
            String size = dpi > 240 ? "xhdpi" : dpi > 160 ? "hdpi" : "mdpi";
            List<JsonElement> items = new ArrayList<>();
            for (JsonElement item : server.array("chat", "backgrounds")) {
                JsonObject background = item.getAsJsonObject().deepCopy();
                background.addProperty("url", server.baseUrl() + "chatbg/" + background.get("id") + "_" + size + ".jpg");
                items.add(background);
            }
            return StubServer.page(items, request.num("pageNo"), request.num("pageSize"), "backgrounds");
        });
        // the background chosen for the chat of uid with setUid
        server.on("chat/useBackground", request -> {
            StubServer.find(server.array("chat", "backgrounds"), "id", request.lng("id"), "聊天背景");
            server.data.getAsJsonObject("chat").getAsJsonObject("used")
                    .addProperty(request.uid() + "_" + request.lng("setUid"), request.lng("id"));
            return true;
        });
    }

    /** Places (keyWord in name or address, when given) nearest to lat/lng (degrees x 1E6) first, paged. */
    private static JsonObject places(StubServer server, StubServer.Request request, String keyWord) {
        long lat = request.lng("lat");
        long lng = request.lng("lng");
        List<JsonElement> items = new ArrayList<>();
        for (JsonElement item : server.array("chat", "places")) {
            JsonObject place = item.getAsJsonObject().deepCopy();
            if (keyWord != null && !place.get("name").getAsString().contains(keyWord)
                    && !place.get("address").getAsString().contains(keyWord)) {
                continue;
            }
            // 1E-6 degree is about 0.111 m (longitude shrinks with cos(latitude))
            double dy = (place.get("lat").getAsLong() - lat) * 0.1113;
            double dx = (place.get("lng").getAsLong() - lng) * 0.1113 * Math.cos(Math.toRadians(lat / 1E6));
            place.addProperty("distance", Math.round(Math.hypot(dx, dy)));
            items.add(place);
        }
        items.sort(Comparator.comparingLong(place -> place.getAsJsonObject().get("distance").getAsLong()));
        return StubServer.page(items, request.num("pageNo"), request.num("pageSize"), "placeList");
    }
}
