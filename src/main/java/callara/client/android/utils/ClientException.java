/*
 * Unchecked exception carrying a user-facing message; getDetail substitutes a generic fallback
 * text when that message is null or empty.
 */
package callara.client.android.utils;

/**
 * 客户端统一异常：网络、服务端返回码、数据解析的失败都包装成它，交给 Listener.onError。
 */
public class ClientException extends RuntimeException {

    public ClientException() {
        super();
    }

    public ClientException(String message) {
        super(message);
    }

    /**
     * Copies the cause's message so getDetail can show it; a null cause leaves the message null,
     * which gives the fallback.
     */
    public ClientException(Throwable cause) {
        super(cause == null ? null : cause.getMessage(), cause);
    }

    /**
     * 给用户看的说明；没有说明时给一句通用的提示。
     */
    public String getDetail() {
        String message = getMessage();
        if (message == null || message.length() == 0) {
            return "网络不给力，请稍后再试";
        }
        return message;
    }
}
