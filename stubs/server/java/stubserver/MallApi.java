/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class MallApi {
    private MallApi() {
    }

    static void register(StubServer server) {
    }
}
