/*
 * Immutable pair of a face's name and image resource id, both fixed at construction.
 */
package callara.client.android.petstar.ui.face.pet;

/**
 * 一个表情：带方括号的名字和它的图。
 */
public class IconFaceItem {
    public final String name;
    public final int resId;

    public IconFaceItem(String name, int resId) {
        this.name = name;
        this.resId = resId;
    }
}
