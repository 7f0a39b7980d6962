/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class PartyApi {
    private PartyApi() {
    }

    static void register(StubServer server) {
    }
}
