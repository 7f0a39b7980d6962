/* Stand-in server endpoints: the mall tab's pages of scene rows, its ads and quick urls (see StubServer). */
package stubserver;

import com.google.gson.JsonObject;

final class MallApi {
    private MallApi() {
    }

    static void register(StubServer server) {
        // page `time` (from 1) of the scene rows, with the ads and quick urls
        server.on("mall/info", request -> {
            JsonObject mall = server.data.getAsJsonObject("mall");
            JsonObject page = StubServer.page(StubServer.list(mall.getAsJsonArray("scenes")),
                    request.num("time"), request.num("pageSize"), "sceneModels");
            page.add("ads", mall.get("ads").deepCopy());
            page.add("quickUrls", mall.get("quickUrls").deepCopy());
            return page;
        });
    }
}
