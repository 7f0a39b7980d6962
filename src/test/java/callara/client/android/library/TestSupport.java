package callara.client.android.library;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.location.ClientLocationStore;
import callara.client.android.utils.ClientException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Test helpers: the in-process stand-in server, waiting for callbacks, a recording listener. */
public final class TestSupport {
    private TestSupport() {
    }

    /** A fresh stand-in server on a free port, with the app pointed at it. */
    public static StubServer startServer() {
        try {
            StubServer server = new StubServer(0).start();
            WebUrlConfig.setApiBaseUrl(server.baseUrl());
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The device knows where it is, and the app may ask. */
    public static void locate(double latitude, double longitude) {
        shadowOf(BaseApplication.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        shadowOf((LocationManager) BaseApplication.app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** ClientLocationStore forgets its last location, as in a new process. */
    public static void forgetLocation() {
        try {
            Field last = ClientLocationStore.class.getDeclaredField("mLastClientLocation");
            last.setAccessible(true);
            last.set(ClientLocationStore.getInstance(), null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Records each callback as a word ("start", "cache", "cacheFail", "next", "complete", "error"). */
    public static class Recorder<T> extends Listener<T> {
        public final List<String> events = new ArrayList<>();
        public final List<T> results = new ArrayList<>();
        public T cached;
        public ClientException error;

        @Override
        public void onStart(Controller controller) {
            events.add("start");
        }

        @Override
        public void onCacheComplete(Controller controller, T result, Object... params) {
            events.add("cache");
            cached = result;
        }

        @Override
        public void onCacheFail(Controller controller) {
            events.add("cacheFail");
        }

        @Override
        public void onNext(Controller controller, T result, Object... params) {
            events.add("next");
            results.add(result);
        }

        @Override
        public void onComplete(Controller controller) {
            events.add("complete");
        }

        @Override
        public void onError(Controller controller, ClientException e) {
            events.add("error");
            error = e;
        }

        /** The last result delivered by onNext. */
        public T last() {
            return results.isEmpty() ? null : results.get(results.size() - 1);
        }

        /** Waits until the request has ended (complete or error). */
        public Recorder<T> await() {
            TestSupport.await(() -> events.contains("complete") || events.contains("error"));
            return this;
        }
    }
}
