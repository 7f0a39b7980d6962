package callara.client.android.uilibrary.adapter.item;

/**
 * 列表尾部，和头部一样不带数据。
 */
public abstract class AdapterFootItem extends AdapterHeadItem {
}
