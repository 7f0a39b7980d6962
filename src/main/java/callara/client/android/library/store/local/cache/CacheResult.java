/*
 * Holds one cached value; a cache miss comes back as null instead.
 */
package callara.client.android.library.store.local.cache;

/**
 * 缓存读取结果。
 */
public class CacheResult<T> {
    public T result;

    public CacheResult(T result) {
        this.result = result;
    }
}
