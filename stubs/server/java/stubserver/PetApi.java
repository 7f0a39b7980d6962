/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class PetApi {
    private PetApi() {
    }

    static void register(StubServer server) {
    }
}
