/* Stand-in server endpoints for the city services: a city's categories and shops (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

final class CityApi {
    private CityApi() {
    }

    static void register(StubServer server) {
        server.on("city/search", request -> {
            String keyword = request.str("keyword") == null ? "" : request.str("keyword");
            return StubServer.page(shops(server, request, shop -> shop.get("name").getAsString().contains(keyword)),
                    request.num("pageNum"), request.num("pageSize"), "businessList");
        });
        server.on("city/categories", request -> {
            long cityId = city(server, request);
            JsonArray categories = new JsonArray();
            for (JsonElement item : server.array("city", "categories")) {
                if (item.getAsJsonObject().get("cityId").getAsLong() == cityId) {
                    categories.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("categoryList", categories);
            return result;
        });
        server.on("city/businesses", request -> StubServer.page(category(server, request),
                request.num("pageNum"), request.num("pageSize"), "businessList"));
        server.on("city/businessMap", request -> StubServer.page(category(server, request),
                1, request.num("pageSize"), "businessList"));
        server.on("city/business", request -> {
            JsonObject result = new JsonObject();
            result.add("businessInfo", StubServer.find(server.array("city", "shops"), "id", request.lng("businessId"), "服务商"));
            return result;
        });
    }

    private static long city(StubServer server, StubServer.Request request) {
        return StubServer.find(server.array("city", "cities"), "id", request.lng("cityId"), "城市").get("id").getAsLong();
    }

    /** The shops of the request's category in its city, nearest first. */
    private static List<JsonElement> category(StubServer server, StubServer.Request request) {
        long categoryId = StubServer.find(server.array("city", "categories"), "id", request.lng("categoryId"), "类别")
                .get("id").getAsLong();
        return shops(server, request, shop -> shop.get("categoryId").getAsLong() == categoryId);
    }

    /** The shops of the request's city that pass the filter, nearest to its lat/lng (degrees x 1E6) first. */
    private static List<JsonElement> shops(StubServer server, StubServer.Request request, Predicate<JsonObject> filter) {
        long cityId = city(server, request);
        double lat = request.lng("lat") / 1E6;
        double lng = request.lng("lng") / 1E6;
        List<JsonElement> list = new ArrayList<>();
        for (JsonElement item : server.array("city", "shops")) {
            if (item.getAsJsonObject().get("cityId").getAsLong() == cityId && filter.test(item.getAsJsonObject())) {
                list.add(item);
            }
        }
        list.sort(Comparator.comparingDouble(item -> Math.hypot(item.getAsJsonObject().get("lat").getAsDouble() - lat,
                item.getAsJsonObject().get("lng").getAsDouble() - lng)));
        return list;
    }
}
