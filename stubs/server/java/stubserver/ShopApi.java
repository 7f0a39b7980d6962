/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class ShopApi {
    private ShopApi() {
    }

    static void register(StubServer server) {
    }
}
