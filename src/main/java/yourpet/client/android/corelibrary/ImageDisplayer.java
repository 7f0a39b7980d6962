/*
 * Builds image URL variants by appending query parameters. variant adds "&" when the URL already
 * has a "?" and "?" otherwise, so "a.jpg?x=1" with w=60 becomes "a.jpg?x=1&w=60". Null or empty
 * URLs come back unchanged.
 */
package yourpet.client.android.corelibrary;

import android.content.Context;

/**
 * 图片地址的尺寸和格式变体（图片服务按参数缩放、转码）。
 */
public class ImageDisplayer {

    public static String getWebP160PicUrl(String url) {
        return variant(url, "w=160&format=webp");
    }

    /**
     * 分享大图：按屏幕宽度取 webp。
     */
    public static String useWebpShareImage(Context context, String url) {
        // The requested width is the screen's widthPixels.
        return variant(url, "w=" + context.getResources().getDisplayMetrics().widthPixels + "&format=webp");
    }

    public static String getS60PicUrl(String url) {
        return variant(url, "w=60");
    }

    private static String variant(String url, String params) {
        if (url == null || url.length() == 0) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
