/*
 * Serializable mall row made of a layout id and the ordered scene images it shows.
 */
package callara.client.android.library.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 商城的一行：modelId（1~6）决定布局，scenes 是这一行的图。
 */
public class MallScenesBean implements Serializable {
    public int modelId;
    public List<MallScenes> scenes;
}
