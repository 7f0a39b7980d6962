/*
 * Binds one PetRaceBean as a row that shows its name. A tap anywhere on the row goes to
 * onClickItem with the model and position from the latest onUpdateViews.
 */
package callara.client.android.petstar.ui.moments.adapteritem;

import android.view.View;
import android.widget.TextView;

import callara.client.android.library.bean.PetRaceBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.adapter.item.AdapterItem;

/**
 * 种族列表的一行：种族名，点一下交给 onClickItem。
 */
public abstract class NearPetFilterRaceItem implements AdapterItem<PetRaceBean> {
    private View mRootView;
    private TextView mNameView;
    private PetRaceBean mModel;
    private int mPosition;

    public abstract void onClickItem(PetRaceBean petRaceBean, int position);

    @Override
    public int getLayoutResId() {
        return R.layout.near_pet_filter_race_item;
    }

    @Override
    public void onBindViews(View root) {
        // The root is kept so onSetViews can make the whole row clickable, not just the name text.
        mRootView = root;
        mNameView = root.findViewById(R.id.name);
    }

    @Override
    public void onSetViews() {
        mRootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                // Reads the fields when the tap fires, so a recycled row reports its current race
                // and position.
                onClickItem(mModel, mPosition);
            }
        });
    }

    @Override
    public void onUpdateViews(PetRaceBean model, int position) {
        mModel = model;
        mPosition = position;
        mNameView.setText(model.name);
    }
}
