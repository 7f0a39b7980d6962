/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class CardApi {
    private CardApi() {
    }

    static void register(StubServer server) {
    }
}
