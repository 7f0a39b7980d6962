/*
 * Immutable: the flag is fixed at construction and can only be read afterwards.
 */
package callara.client.android.library.controller.core;

/**
 * 是否先读缓存。
 */
public class ControllerCacheParams {
    private final boolean mCallCache;

    public ControllerCacheParams(boolean callCache) {
        mCallCache = callCache;
    }

    public boolean isCallCache() {
        return mCallCache;
    }
}
