/*
 * Wraps one shared Gson instance behind a lazily built singleton. Each parseIfNull overload
 * returns null for null or empty input and for any exception Gson throws. Callers therefore get
 * null both for absent data and for malformed data.
 */
package yourpet.client.android.corelibrary;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 单例；parseIfNull 出错时返回 null，不抛异常。
 */
public class GsonUtils {
    private final Gson mGson = new Gson();

    private static class SingletonHolder {
        public static final GsonUtils INSTANCE = new GsonUtils();
    }

    public static GsonUtils getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private GsonUtils() {
    }

    public Gson getGson() {
        return mGson;
    }

    public String parseIfNull(Object object) {
        if (object == null) {
            return null;
        }
        try {
            return mGson.toJson(object);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Delegates to the Type overload, since a Class is a Type.
     */
    public <T> T parseIfNull(Class<T> cls, String json) {
        return parseIfNull((Type) cls, json);
    }

    public <T> T parseIfNull(Type type, String json) {
        // Returns before calling Gson for null or empty text, so no exception path is taken.
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            return mGson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }
}
