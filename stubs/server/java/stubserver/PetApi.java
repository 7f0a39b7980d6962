/* Stand-in server endpoints: pet races and the breeds of a race (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PetApi {
    private PetApi() {
    }

    static void register(StubServer server) {
        server.on("pet/races", request -> {
            JsonObject result = new JsonObject();
            result.add("races", server.array("pet", "races").deepCopy());
            return result;
        });
        // the breeds whose raceId is the requested race
        server.on("pet/breeds", request -> {
            long raceId = request.lng("raceId");
            StubServer.find(server.array("pet", "races"), "id", raceId, "种族");
            JsonArray breeds = new JsonArray();
            for (JsonElement item : server.array("pet", "breeds")) {
                if (item.getAsJsonObject().get("raceId").getAsLong() == raceId) {
                    breeds.add(item.deepCopy());
                }
            }
            JsonObject result = new JsonObject();
            result.add("breeds", breeds);
            return result;
        });
    }
}
