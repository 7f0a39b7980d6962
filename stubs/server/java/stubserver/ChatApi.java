/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class ChatApi {
    private ChatApi() {
    }

    static void register(StubServer server) {
    }
}
