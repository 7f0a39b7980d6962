/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class FindApi {
    private FindApi() {
    }

    static void register(StubServer server) {
    }
}
