/* Stand-in server endpoints: score tasks, invite codes, orders and coin statements (see StubServer). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ShopApi {
    private ShopApi() {
    }

    static void register(StubServer server) {
        server.on("shop/tasks", request -> {
            JsonObject result = new JsonObject();
            result.add("tasks", server.array("shop", "tasks"));
            return result;
        });
        server.on("shop/taskInfo", request ->
                StubServer.find(server.array("shop", "tasks"), "taskType", request.num("taskType"), "任务"));
        // a code is good once; it counts for the invite task (type 4) and pays its coins
        server.on("shop/useInviteCode", request -> {
            JsonObject code = null;
            for (JsonElement item : server.array("shop", "inviteCodes")) {
                if (item.getAsJsonObject().get("code").getAsString().equals(request.str("inviteCode"))) {
                    code = item.getAsJsonObject();
                }
            }
            if (code == null) {
                throw new StubServer.Fail("邀请码不存在");
            }
            if (code.get("used").getAsBoolean()) {
                throw new StubServer.Fail("邀请码已被使用");
            }
            code.addProperty("used", true);
            JsonObject task = StubServer.find(server.array("shop", "tasks"), "taskType", 4, "任务");
            task.addProperty("finishCount", task.get("finishCount").getAsInt() + 1);
            addCoins(server, task.get("taskName").getAsString(), task.get("coinCount").getAsInt());
            return null;
        });
        // an order for goods the server sells, paid in coins
        server.on("shop/submitOrder", request -> {
            JsonObject goods = StubServer.find(server.array("shop", "goods"), "goodsId", request.lng("goodsId"), "商品");
            JsonArray orders = server.array("shop", "orders");
            long orderId = 1;
            for (JsonElement item : orders) {
                orderId = Math.max(orderId, item.getAsJsonObject().get("orderId").getAsLong() + 1);
            }
            int coins = goods.get("coinCount").getAsInt() * request.num("count");
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderId);
            order.add("goodsId", goods.get("goodsId"));
            order.add("goodsName", goods.get("name"));
            order.addProperty("count", request.num("count"));
            order.addProperty("coinCount", coins);
            for (String key : new String[]{"receiveUserName", "tel", "address", "post"}) {
                order.addProperty(key, request.str(key));
            }
            order.addProperty("cityId", request.num("cityId"));
            order.addProperty("shared", false);
            order.addProperty("time", System.currentTimeMillis());
            orders.add(order);
            addCoins(server, "兑换" + goods.get("name").getAsString(), -coins);
            JsonObject result = new JsonObject();
            result.addProperty("orderId", orderId);
            return result;
        });
        // goods no longer sold leave the detail without goodsInfo
        server.on("shop/orderDetail", request -> {
            JsonObject order = StubServer.find(server.array("shop", "orders"), "orderId", request.lng("orderId"), "订单");
            JsonObject detail = new JsonObject();
            detail.add("orderInfo", order);
            for (JsonElement goods : server.array("shop", "goods")) {
                if (goods.getAsJsonObject().get("goodsId").equals(order.get("goodsId"))) {
                    detail.add("goodsInfo", goods);
                }
            }
            return detail;
        });
        server.on("shop/orderShare", request -> {
            StubServer.find(server.array("shop", "orders"), "orderId", request.lng("orderId"), "订单").addProperty("shared", true);
            return null;
        });
        server.on("shop/exchangeHistory", request -> StubServer.pageByTime(StubServer.list(server.array("shop", "orders")), "time",
                request.lng("time"), request.num("pageSize"), "historyList"));
        server.on("shop/coinHistory", request -> StubServer.pageByTime(StubServer.list(server.array("shop", "coinHistory")), "time",
                request.lng("time"), request.num("pageSize"), "coinHistoryList"));
    }

    private static void addCoins(StubServer server, String title, int coin) {
        JsonArray history = server.array("shop", "coinHistory");
        JsonObject entry = new JsonObject();
        entry.addProperty("id", history.size() + 1);
        entry.addProperty("title", title);
        entry.addProperty("coin", coin);
        entry.addProperty("time", System.currentTimeMillis());
        history.add(entry);
    }
}
