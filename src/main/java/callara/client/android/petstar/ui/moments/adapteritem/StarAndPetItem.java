/*
 * Binds one StarPetBean into item_star_pet: the user's avatar, nickname, first pet and follow
 * button, plus three share thumbnails. onSetViews attaches listeners to the views found by
 * onBindViews, so it must run after it. Each listener reads mModel and mPosition when a tap fires.
 * Thumbnail taps also pass their slot, which is the index into model.shares.
 */
package callara.client.android.petstar.ui.moments.adapteritem;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.StarPetBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.petstar.ui.publicview.UserAvatarView;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.utils.UriUtils;

import yourpet.client.android.corelibrary.ImageDisplayer;

/**
 * 人气达人的一行：头像、昵称、第一只宠物、关注按钮、最近三条分享。
 */
public abstract class StarAndPetItem implements AdapterItem<StarPetBean> {
    private UserAvatarView mIcon;
    private TextView mNickname;
    private TextView mPetName;
    private TextView mAttention;
    /**
     * Filled in order from img1, img2 and img3. Only the first three shares are shown.
     */
    private final SimpleDraweeView[] mImgs = new SimpleDraweeView[3];
    private StarPetBean mModel;
    private int mPosition;

    protected abstract void onClickUser(StarPetBean model, int position);

    protected abstract void onClickPet(StarPetBean model, int position);

    protected abstract void onClickAttention(StarPetBean model, int position);

    /**
     * @param index 点的是 model.shares 里的第几条
     */
    protected abstract void onClickContent(StarPetBean model, int position, int index);

    @Override
    public int getLayoutResId() {
        return R.layout.item_star_pet;
    }

    @Override
    public void onBindViews(View root) {
        mIcon = root.findViewById(R.id.icon);
        mNickname = root.findViewById(R.id.nickname);
        mPetName = root.findViewById(R.id.pet_name);
        mAttention = root.findViewById(R.id.attention);
        mImgs[0] = root.findViewById(R.id.img1);
        mImgs[1] = root.findViewById(R.id.img2);
        mImgs[2] = root.findViewById(R.id.img3);
    }

    @Override
    public void onSetViews() {
        // The avatar and the nickname share one listener, and both report onClickUser.
        OnClickListener userClick = new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickUser(mModel, mPosition);
            }
        };
        mIcon.setOnClickListener(userClick);
        mNickname.setOnClickListener(userClick);
        mPetName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickPet(mModel, mPosition);
            }
        });
        mAttention.setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickAttention(mModel, mPosition);
            }
        });
        for (int i = 0; i < mImgs.length; i++) {
            final int index = i;
            mImgs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClickNotFast(View v) {
                    // Passes both the row position and the slot; slot i is model.shares.get(i).
                    onClickContent(mModel, mPosition, index);
                }
            });
        }
    }

    @Override
    public void onUpdateViews(StarPetBean model, int position) {
        mModel = model;
        mPosition = position;
        UserBean user = model.user;
        // When user is null, the avatar, names and follow button keep what the recycled view
        // showed last.
        if (user != null) {
            mIcon.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(user.icon)), user.isAuthFlag(), user.isAuthFlagSpecial());
            mNickname.setText(user.getDisplayName());
            boolean hasPet = user.pets != null && !user.pets.isEmpty();
            mPetName.setText(hasPet ? user.pets.get(0).name : "");
            // 关注过的是灰色“已关注”，没关注的是蓝色“关注”
            boolean attention = user.isAttentionOrFriend();
            mAttention.setText(attention ? "已关注" : "关注");
            mAttention.setBackgroundColor(attention ? 0xffcccccc : 0xff507daf);
        }
        for (int i = 0; i < mImgs.length; i++) {
            ShareBean share = model.shares != null && i < model.shares.size() ? model.shares.get(i) : null;
            // INVISIBLE keeps the layout fixed and stops empty slots from taking taps. With no
            // shares, all three slots hide.
            mImgs[i].setVisibility(share == null ? View.INVISIBLE : View.VISIBLE);
            if (share != null) {
                // Type 3 shares use attachment and other types use url, both as 160 WebP
                // thumbnails.
                mImgs[i].setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(share.type == 3 ? share.attachment : share.url)));
            }
        }
    }
}
