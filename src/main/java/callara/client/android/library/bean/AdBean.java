/*
 * Serializable data holder for one ad that carries only its image address.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * 一条广告：图片地址。
 */
public class AdBean implements Serializable {
    public String img;
}
