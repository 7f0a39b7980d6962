/*
 * Base for the remote stores: subclasses call post with a path and name/value pairs, and every
 * call blocks the calling thread for the whole request and parse. The only shared state is
 * mAccount, whose uid is read anew on each post.
 */
package callara.client.android.library.store.remote;

import callara.client.android.library.WebUrlConfig;
import callara.client.android.library.account.Account;
import callara.client.android.utils.ClientException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import yourpet.client.android.corelibrary.GsonUtils;

/**
 * 远程仓库的基类：把表单参数（带上账号的 uid）POST 到 接口地址 + path，
 * 读取 {"code":0,"msg":"...","data":...}。code 非 0、返回格式不对或网络失败都抛 ClientException。
 */
public class RemoteStore {
    /**
     * Read on every post for the uid field; a null account fails at the form-building step, before
     * the try block, so it is not turned into ClientException.
     */
    protected final Account mAccount;

    public RemoteStore(Account account) {
        mAccount = account;
    }

    /**
     * @param type      data 要解析成的类型；为 null 时不解析 data，返回 null
     * @param keyValues 参数名和参数值交替排列；集合参数用逗号连接
     */
    protected <T> T post(String path, Type type, Object... keyValues) {
        // Keys are appended as given and only values are encoded; with uid 7 and pairs ("time",
        // 0L, "pageSize", 20) the body is uid=7&time=0&pageSize=20.
        StringBuilder form = new StringBuilder("uid=").append(mAccount.getUid());
        // The i + 1 bound drops a trailing key that has no value instead of reading past the
        // array.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            form.append('&').append(keyValues[i]).append('=').append(encode(keyValues[i + 1]));
        }
        String body;
        HttpURLConnection connection = null;
        try {
            // The path is appended with no separator, so any slash between base and path has to
            // come from the base URL.
            connection = (HttpURLConnection) new URL(WebUrlConfig.getApiBaseUrl() + path).openConnection();
            // Connect times out after 10 s and reads after 15 s; either timeout ends up as the
            // generic network failure below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200, including other 2xx codes, is treated as a server error
            // carrying the status number.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new ClientException("服务器错误(" + connection.getResponseCode() + ")");
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] bytes = new byte[4096];
            // The whole reply is buffered in memory in 4096-byte reads before any parsing.
            for (int n; (n = in.read(bytes)) != -1; ) {
                buffer.write(bytes, 0, n);
            }
            in.close();
            body = buffer.toString("UTF-8");
        } catch (ClientException e) {
            throw e;
        } catch (Exception e) {
            throw new ClientException("网络连接失败");
        } finally {
            // Runs on every path, success or failure, so each call releases its connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
        JsonObject envelope;
        try {
            // A body that is not JSON, or JSON that is not an object such as an array, becomes the
            // format error.
            envelope = JsonParser.parseString(body).getAsJsonObject();
        } catch (Exception e) {
            throw new ClientException("数据格式错误");
        }
        JsonElement code = envelope.get("code");
        if (code == null || code.isJsonNull()) {
            throw new ClientException("数据格式错误");
        }
        if (code.getAsInt() != 0) {
            JsonElement msg = envelope.get("msg");
            // Without a msg field the exception carries a null message.
            throw new ClientException(msg == null || msg.isJsonNull() ? null : msg.getAsString());
        }
        JsonElement data = envelope.get("data");
        // Void endpoints pass a null type, and a missing or JSON null data also yields null, so
        // callers must handle null for list beans.
        if (type == null || data == null || data.isJsonNull()) {
            return null;
        }
        try {
            // Parsing uses the shared Gson; a data shape that does not fit the type becomes the
            // format error.
            return GsonUtils.getInstance().getGson().fromJson(data, type);
        } catch (Exception e) {
            throw new ClientException("数据格式错误");
        }
    }

    /**
     * Turns one value into form text: an Iterable is joined with commas, null becomes an empty
     * string, anything else uses toString; a list of 3 and 5 becomes 3,5 and then 3%2C5 after
     * encoding.
     */
    private static String encode(Object value) {
        StringBuilder text = new StringBuilder();
        if (value instanceof Iterable) {
            for (Object item : (Iterable<?>) value) {
                if (text.length() > 0) {
                    text.append(',');
                }
                text.append(item);
            }
        } else if (value != null) {
            text.append(value);
        }
        try {
            return URLEncoder.encode(text.toString(), "UTF-8");
        } catch (Exception e) {
            // UTF-8 is a charset every Java runtime must support, so this branch only wraps the
            // checked exception.
            throw new ClientException(e);
        }
    }
}
