/*
 * Holds the API base address, read once from a string resource unless it was set earlier, and
 * appends the user id to mall page addresses.
 */
package callara.client.android.library;

import callara.client.android.petstar.R;

/**
 * 接口和网页地址。接口地址默认取 res/values 的 api_base_url（本机的替身服务器）。
 */
public class WebUrlConfig {
    private static String sApiBaseUrl;

    public static String getApiBaseUrl() {
        if (sApiBaseUrl == null) {
            sApiBaseUrl = BaseApplication.app.getString(R.string.api_base_url);
        }
        return sApiBaseUrl;
    }

    public static void setApiBaseUrl(String apiBaseUrl) {
        sApiBaseUrl = apiBaseUrl;
    }

    /**
     * 商城网页带上用户 id。
     */
    public static String getMallWebUrl(String url, long uid) {
        if (url == null) {
            return null;
        }
        // Picks ? or & depending on whether a query already exists: shop/list with uid 7 gives
        // shop/list?uid=7, and shop/list?a=1 gives shop/list?a=1&uid=7.
        return url + (url.contains("?") ? "&" : "?") + "uid=" + uid;
    }
}
