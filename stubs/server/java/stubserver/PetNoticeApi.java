/* Stand-in server endpoints for one area of the app (see StubServer). */
package stubserver;

final class PetNoticeApi {
    private PetNoticeApi() {
    }

    static void register(StubServer server) {
    }
}
