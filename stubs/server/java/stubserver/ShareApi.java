/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class ShareApi {
    private ShareApi() {
    }

    static void register(StubServer server) {
    }
}
