package callara.client.android.library.store.local.cache;

/**
 * 缓存读取结果。
 */
public class CacheResult<T> {
    public T result;
    /** 写入缓存的时间 */
    public long time;

    public CacheResult(T result, long time) {
        this.result = result;
        this.time = time;
    }
}
