/*
 * Parses a URL string into a Uri, returning null for null or empty input.
 */
package callara.client.android.utils;

import android.net.Uri;
import android.text.TextUtils;

public class UriUtils {

    /**
     * 空地址返回 null。
     */
    public static Uri parseUri(String url) {
        return TextUtils.isEmpty(url) ? null : Uri.parse(url);
    }
}
