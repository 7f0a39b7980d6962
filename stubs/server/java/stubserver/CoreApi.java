/* Stand-in server endpoints: weather, prepayment, statistics (see StubServer). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class CoreApi {
    private CoreApi() {
    }

    static void register(StubServer server) {
        // the weather of the seeded city nearest to lat/lng (both in degrees x 1E6)
        server.on("home/weather", request -> {
            JsonObject nearest = null;
            double best = Double.MAX_VALUE;
            for (JsonElement item : server.array("home", "cities")) {
                JsonObject city = item.getAsJsonObject();
                double dLat = city.get("lat").getAsLong() - request.lng("lat");
                double dLng = city.get("lng").getAsLong() - request.lng("lng");
                if (dLat * dLat + dLng * dLng < best) {
                    best = dLat * dLat + dLng * dLng;
                    nearest = city;
                }
            }
            JsonObject weather = nearest.deepCopy();
            weather.remove("lat");
            weather.remove("lng");
            return weather;
        });
        // a new prepay id for an order the server holds
        server.on("pay/prepayment", request -> {
            String outTradeId = request.str("outTradeId");
            for (JsonElement item : server.array("pay", "orders")) {
                JsonObject order = item.getAsJsonObject();
                if (order.get("outTradeId").getAsString().equals(outTradeId)) {
                    int times = order.has("prepayTimes") ? order.get("prepayTimes").getAsInt() + 1 : 1;
                    order.addProperty("prepayTimes", times);
                    JsonObject prepayment = new JsonObject();
                    prepayment.addProperty("outTradeId", outTradeId);
                    prepayment.addProperty("prepayId", "prepay_" + outTradeId + "_" + times);
                    prepayment.add("subject", order.get("subject"));
                    prepayment.add("totalFee", order.get("totalFee"));
                    prepayment.addProperty("timestamp", System.currentTimeMillis() / 1000);
                    return prepayment;
                }
            }
            throw new StubServer.Fail("订单不存在");
        });
        // statistics are counted per event id
        server.on("statistics/event", request -> {
            JsonObject counts = server.data.getAsJsonObject("statistics").getAsJsonObject("counts");
            String eventId = request.str("eventId");
            counts.addProperty(eventId, counts.has(eventId) ? counts.get(eventId).getAsInt() + 1 : 1);
            return null;
        });
    }
}
