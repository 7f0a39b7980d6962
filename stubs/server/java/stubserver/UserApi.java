/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class UserApi {
    private UserApi() {
    }

    static void register(StubServer server) {
    }
}
