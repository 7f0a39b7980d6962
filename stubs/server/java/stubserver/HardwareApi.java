/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class HardwareApi {
    private HardwareApi() {
    }

    static void register(StubServer server) {
    }
}
