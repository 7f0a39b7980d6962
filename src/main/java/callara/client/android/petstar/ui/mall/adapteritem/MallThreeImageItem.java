/*
 * A mall row that uses the mall_item_three layout. A tap on an image goes to onClickIcon with the
 * tapped slot from 0 to 2; the row's position is dropped.
 */
package callara.client.android.petstar.ui.mall.adapteritem;

import callara.client.android.library.bean.MallScenesBean;
import callara.client.android.petstar.R;

/**
 * 三张图，左一右二。
 */
public abstract class MallThreeImageItem extends MallImagesItem {

    public MallThreeImageItem() {
        super(R.layout.mall_item_three);
    }

    /**
     * @param position 点的是这一行的第几张图
     */
    public abstract void onClickIcon(MallScenesBean model, int position);

    @Override
    void onClickImage(MallScenesBean model, int index, int position) {
        onClickIcon(model, index);
    }
}
