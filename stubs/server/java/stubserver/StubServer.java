/*
 * Stand-in for the app's backend (and the weather/POI services and the pet trackers behind it).
 * A plain HTTP server on 127.0.0.1: the app POSTs form parameters to /<path> and gets
 * {"code":0,"msg":"","data":...}. State lives in memory, seeded from stub-seed.json; writes
 * change what later reads return. Each area registers its endpoints in its own *Api class.
 * Run: see README (port from the first argument, default 8787). Tests start it in-process.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {

    /** One endpoint: answers data (any Gson-serialisable value) or throws Fail. */
    public interface Api {
        Object handle(Request request) throws Exception;
    }

    /** A refusal: answered with a non-zero code and the message. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    /** The form parameters of one call. */
    public static class Request {
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        public String str(String key) {
            return params.get(key);
        }

        public long lng(String key) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? 0 : Long.parseLong(value);
        }

        public int num(String key) {
            return (int) lng(key);
        }

        public double dbl(String key) {
            String value = params.get(key);
            return value == null || value.isEmpty() ? 0 : Double.parseDouble(value);
        }

        /** A comma-joined list of numbers. */
        public List<Long> longs(String key) {
            List<Long> list = new ArrayList<>();
            String value = params.get(key);
            if (value != null) {
                for (String part : value.split(",")) {
                    if (!part.trim().isEmpty()) {
                        list.add(Long.parseLong(part.trim()));
                    }
                }
            }
            return list;
        }

        public long uid() {
            return lng("uid");
        }
    }

    public final Gson gson = new Gson();
    /** The whole state, one member per area, as seeded. */
    public final JsonObject data;
    private final Map<String, Api> apis = new HashMap<>();
    /** Calls per path, for checks that something was sent. */
    public final Map<String, Integer> calls = new HashMap<>();
    private final HttpServer http;

    public StubServer(int port) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stub-seed.json")) {
            data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        CoreApi.register(this);
        PartyApi.register(this);
        CardApi.register(this);
        CityApi.register(this);
        FindApi.register(this);
        ShopApi.register(this);
        PetNoticeApi.register(this);
        ChatApi.register(this);
        HardwareApi.register(this);
        MallApi.register(this);
        ShareApi.register(this);
        UserApi.register(this);
        PetApi.register(this);
    }

    public void on(String path, Api api) {
        apis.put(path, api);
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8787).start();
        System.out.println("stand-in server on " + server.baseUrl());
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        JsonObject answer = new JsonObject();
        try {
            Map<String, String> params = parseForm(readAll(exchange.getRequestBody()));
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                params.putAll(parseForm(query));
            }
            Api api = apis.get(path);
            if (api == null) {
                throw new Fail("接口不存在: " + path);
            }
            Object result;
            synchronized (this) {
                calls.merge(path, 1, Integer::sum);
                result = api.handle(new Request(params));
            }
            answer.addProperty("code", 0);
            answer.addProperty("msg", "");
            answer.add("data", result instanceof JsonElement ? (JsonElement) result : gson.toJsonTree(result));
        } catch (Fail e) {
            answer.addProperty("code", 1);
            answer.addProperty("msg", e.getMessage());
        } catch (Exception e) {
            answer.addProperty("code", 500);
            answer.addProperty("msg", "服务器内部错误: " + e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] bytes = new byte[4096];
        for (int n; (n = in.read(bytes)) != -1; ) {
            buffer.write(bytes, 0, n);
        }
        return buffer.toString("UTF-8");
    }

    private static Map<String, String> parseForm(String form) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return params;
    }

    // ---- helpers shared by the areas ----

    /** The seeded array `name` inside area `area`. */
    public JsonArray array(String area, String name) {
        return data.getAsJsonObject(area).getAsJsonArray(name);
    }

    /** The object whose `field` equals id, or a refusal naming what is missing. */
    public static JsonObject find(JsonArray items, String field, long id, String what) {
        for (JsonElement item : items) {
            JsonObject object = item.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsLong() == id) {
                return object;
            }
        }
        throw new Fail(what + "不存在");
    }

    /** Page pageNum (from 1) of pageSize items: {listName: [...], count: total}. */
    public static JsonObject page(List<JsonElement> items, int pageNum, int pageSize, String listName) {
        JsonArray slice = new JsonArray();
        int from = Math.max(0, (pageNum - 1) * pageSize);
        for (int i = from; i < items.size() && i < from + pageSize; i++) {
            slice.add(items.get(i).deepCopy());
        }
        JsonObject result = new JsonObject();
        result.add(listName, slice);
        result.addProperty("count", items.size());
        return result;
    }

    /**
     * Cursor paging on `field` (newest first): items whose field is below the cursor (all when the
     * cursor is 0), pageSize of them; "time" is the cursor of the next page, "count" the total.
     */
    public static JsonObject pageByTime(List<JsonElement> items, String field, long cursor, int pageSize, String listName) {
        List<JsonElement> sorted = new ArrayList<>(items);
        sorted.sort((a, b) -> Long.compare(b.getAsJsonObject().get(field).getAsLong(), a.getAsJsonObject().get(field).getAsLong()));
        JsonArray slice = new JsonArray();
        long next = cursor;
        for (JsonElement item : sorted) {
            long time = item.getAsJsonObject().get(field).getAsLong();
            if ((cursor == 0 || time < cursor) && slice.size() < pageSize) {
                slice.add(item.deepCopy());
                next = time;
            }
        }
        JsonObject result = new JsonObject();
        result.add(listName, slice);
        result.addProperty("time", next);
        result.addProperty("count", items.size());
        return result;
    }

    public static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<>();
        array.forEach(list::add);
        return list;
    }
}
