/*
 * Serializable holder for one mall scene image, the page it opens and an optional label.
 */
package callara.client.android.library.bean;

import java.io.Serializable;

/**
 * 商城的一张场景图：图片、点开的网页、图上的标签文字（可空）。
 */
public class MallScenes implements Serializable {
    public String img;
    public String url;
    public String title;
}
