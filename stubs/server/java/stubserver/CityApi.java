/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class CityApi {
    private CityApi() {
    }

    static void register(StubServer server) {
    }
}
