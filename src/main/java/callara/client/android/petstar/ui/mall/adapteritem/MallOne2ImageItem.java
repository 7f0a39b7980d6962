/*
 * A mall row that uses the labelled single-image layout. A tap on the image sends the row's
 * position to onClickItem, and the image slot is dropped.
 */
package callara.client.android.petstar.ui.mall.adapteritem;

import callara.client.android.library.bean.MallScenesBean;
import callara.client.android.petstar.R;

/**
 * 单张图，图上有标签。
 */
public abstract class MallOne2ImageItem extends MallImagesItem {

    public MallOne2ImageItem() {
        super(R.layout.mall_item_one2);
    }

    /**
     * @param position 这一行的下标
     */
    public abstract void onClickItem(MallScenesBean model, int position);

    @Override
    void onClickImage(MallScenesBean model, int index, int position) {
        onClickItem(model, position);
    }
}
