/*
 * This is the base for every mall row. A subclass picks a layout, and this class looks up to four
 * image slots and an optional title in it. onUpdateViews fills the slots from the row's scenes and
 * the title from the first scene. Each image tap goes to onClickImage. onBindViews must run before
 * onUpdateViews. The listeners read mModel and mPosition only when a tap fires, so they report the
 * row that was bound last.
 */
package callara.client.android.petstar.ui.mall.adapteritem;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import callara.client.android.library.bean.MallScenes;
import callara.client.android.library.bean.MallScenesBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.utils.UriUtils;

/**
 * 商城行的共同部分：布局里的 img_0~img_3 依次显示这一行的场景图，title 显示第一张图的标签。
 */
abstract class MallImagesItem implements AdapterItem<MallScenesBean> {
    /**
     * The array order follows the scene order: img_0 shows scenes.get(0) and img_3 shows
     * scenes.get(3). Any scene after the fourth is never shown.
     */
    private static final int[] IMAGE_IDS = {R.id.img_0, R.id.img_1, R.id.img_2, R.id.img_3};
    private final int mLayoutResId;
    private final SimpleDraweeView[] mImages = new SimpleDraweeView[IMAGE_IDS.length];
    private TextView mTitle;
    private MallScenesBean mModel;
    private int mPosition;

    MallImagesItem(int layoutResId) {
        mLayoutResId = layoutResId;
    }

    /**
     * 点了这一行的第 index 张图；position 是这一行的下标。
     */
    abstract void onClickImage(MallScenesBean model, int index, int position);

    @Override
    public int getLayoutResId() {
        return mLayoutResId;
    }

    @Override
    public void onBindViews(View root) {
        for (int i = 0; i < IMAGE_IDS.length; i++) {
            mImages[i] = root.findViewById(IMAGE_IDS[i]);
            final int index = i;
            // A layout with fewer images does not have some of these ids. Those slots stay null,
            // get no listener and are skipped on update.
            if (mImages[i] != null) {
                mImages[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClickNotFast(View v) {
                        onClickImage(mModel, index, mPosition);
                    }
                });
            }
        }
        mTitle = root.findViewById(R.id.title);
    }

    @Override
    public void onSetViews() {
    }

    @Override
    public void onUpdateViews(MallScenesBean model, int position) {
        mModel = model;
        mPosition = position;
        // A null scene list counts as 0 scenes, so every slot is cleared and the title is set to
        // null.
        int count = model.scenes == null ? 0 : model.scenes.size();
        for (int i = 0; i < mImages.length; i++) {
            if (mImages[i] != null) {
                // Slots past the scene count get a null URI, so a recycled view does not keep an
                // old picture. For example, with 2 scenes, img_2 and img_3 are cleared.
                mImages[i].setImageURI(i < count ? UriUtils.parseUri(model.scenes.get(i).img) : null);
            }
        }
        if (mTitle != null) {
            // The title always comes from the first scene, even when the row shows several.
            MallScenes first = count > 0 ? model.scenes.get(0) : null;
            mTitle.setText(first == null ? null : first.title);
        }
    }
}
