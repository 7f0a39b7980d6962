/* Stand-in server endpoints: users and who follows whom (see StubServer). */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class UserApi {
    private UserApi() {
    }

    static void register(StubServer server) {
        // follow a user through one of their pets
        server.on("user/addFriend", request -> {
            long to = request.lng("friendUid");
            JsonObject user = StubServer.find(server.array("user", "users"), "uid", to, "用户");
            StubServer.find(user.getAsJsonArray("pets"), "id", request.lng("petId"), "宠物");
            if (to == request.uid()) {
                throw new StubServer.Fail("不能关注自己");
            }
            if (follow(server, request.uid(), to) != null) {
                throw new StubServer.Fail("已经关注了");
            }
            JsonObject follow = new JsonObject();
            follow.addProperty("uid", request.uid());
            follow.addProperty("to", to);
            follow.addProperty("petId", request.lng("petId"));
            server.array("user", "follows").add(follow);
            return null;
        });
        server.on("user/delFriend", request -> {
            JsonObject follow = follow(server, request.uid(), request.lng("friendUid"));
            if (follow == null) {
                throw new StubServer.Fail("还没有关注");
            }
            server.array("user", "follows").remove(follow);
            return null;
        });
    }

    static JsonObject follow(StubServer server, long uid, long to) {
        for (JsonElement item : server.array("user", "follows")) {
            JsonObject follow = item.getAsJsonObject();
            if (follow.get("uid").getAsLong() == uid && follow.get("to").getAsLong() == to) {
                return follow;
            }
        }
        return null;
    }

    /** The user as the viewer sees them; relation 0 none, 2 following, 3 follower, 4 both. */
    static JsonObject user(StubServer server, long viewer, long uid) {
        JsonObject user = StubServer.find(server.array("user", "users"), "uid", uid, "用户").deepCopy();
        boolean out = follow(server, viewer, uid) != null;
        boolean in = follow(server, uid, viewer) != null;
        user.addProperty("relation", out && in ? 4 : out ? 2 : in ? 3 : 0);
        return user;
    }
}
