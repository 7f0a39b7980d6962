/* Stand-in server endpoints for the parties: lists, detail, subscriptions (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

final class PartyApi {
    private PartyApi() {
    }

    static void register(StubServer server) {
        server.on("party/list", request -> StubServer.pageByTime(parties(server, request.uid(), false),
                "time", request.lng("time"), request.num("pageSize"), "activitys"));
        // the parties the user subscribed to
        server.on("party/feed", request -> StubServer.pageByTime(parties(server, request.uid(), true),
                "time", request.lng("time"), request.num("pageSize"), "activitys"));
        server.on("party/detail", request -> view(party(server, request), request.uid()));
        server.on("party/subscribe", request -> {
            JsonArray subscribers = party(server, request).getAsJsonArray("subscribers");
            if (!subscribers.contains(new JsonPrimitive(request.uid()))) {
                subscribers.add(request.uid());
            }
            return null;
        });
        server.on("party/cancelSubscribe", request -> {
            party(server, request).getAsJsonArray("subscribers").remove(new JsonPrimitive(request.uid()));
            return null;
        });
        // the news of the parties the user subscribed to
        server.on("party/myDynamic", request -> {
            long count = 0;
            for (JsonElement dynamic : server.array("party", "dynamics")) {
                JsonObject party = StubServer.find(server.array("party", "parties"), "id",
                        dynamic.getAsJsonObject().get("partyId").getAsLong(), "活动");
                if (party.getAsJsonArray("subscribers").contains(new JsonPrimitive(request.uid()))) {
                    count++;
                }
            }
            return count;
        });
    }

    private static JsonObject party(StubServer server, StubServer.Request request) {
        return StubServer.find(server.array("party", "parties"), "id", request.lng("partyId"), "活动");
    }

    private static List<JsonElement> parties(StubServer server, long uid, boolean subscribedOnly) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement item : server.array("party", "parties")) {
            JsonObject party = view(item.getAsJsonObject(), uid);
            if (!subscribedOnly || party.get("subscribed").getAsBoolean()) {
                list.add(party);
            }
        }
        return list;
    }

    /** The party as the user sees it: whether they subscribed, and how many did. */
    private static JsonObject view(JsonObject party, long uid) {
        JsonObject view = party.deepCopy();
        JsonArray subscribers = view.getAsJsonArray("subscribers");
        view.remove("subscribers");
        view.addProperty("subscribed", subscribers.contains(new JsonPrimitive(uid)));
        view.addProperty("subscribeCount", subscribers.size());
        return view;
    }
}
