/*
 * A mall row that uses the four-image layout. A tap on any image goes to onClickIcon with the
 * tapped image's slot within the row; the row's position is dropped.
 */
package callara.client.android.petstar.ui.mall.adapteritem;

import callara.client.android.library.bean.MallScenesBean;
import callara.client.android.petstar.R;

/**
 * 四张图。
 */
public abstract class MallFourImageItem extends MallImagesItem {

    public MallFourImageItem() {
        super(R.layout.mall_item_four);
    }

    /**
     * @param position 点的是这一行的第几张图
     */
    public abstract void onClickIcon(MallScenesBean model, int position);

    @Override
    void onClickImage(MallScenesBean model, int index, int position) {
        // Passes index, the image slot from 0 to 3, into the parameter named position.
        onClickIcon(model, index);
    }
}
