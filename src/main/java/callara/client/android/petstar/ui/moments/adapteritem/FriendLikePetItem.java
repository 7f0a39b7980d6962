/*
 * Binds one FriendLikePetBean into item_friend_like_pet and turns taps into abstract callbacks
 * that a subclass fills in. onBindViews looks up the views, and onSetViews uses them to attach
 * listeners, so it must come after onBindViews. onUpdateViews stores the model and position and
 * fills the views. The listeners read those stored fields only when a tap fires. The share image
 * uses a GestureDetector to tell a single tap from a double tap; the other views use
 * OnClickListener.
 */
package callara.client.android.petstar.ui.moments.adapteritem;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import callara.client.android.library.bean.FriendLikePetBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.moments.MomentsUtil;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.petstar.ui.publicview.UserAvatarView;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.utils.UriUtils;

import yourpet.client.android.corelibrary.ImageDisplayer;

/**
 * 好友赞过的一格：分享图（单击看详情，双击点赞）、内容、主人和宠物、赞的按钮和赞过的好友。
 * 几颗心平时隐藏，由点赞/取消赞的动画显示。
 */
public abstract class FriendLikePetItem implements AdapterItem<FriendLikePetBean> {
    /**
     * These are protected so subclass code can reach the heart views and the like counter; this
     * class only looks them up.
     */
    protected View centerHeartLike;
    protected View heart;
    protected View heartLeft;
    protected View heartRight;
    protected TextView tvShareLike;
    private SimpleDraweeView mShareImg;
    private View mVideoFlag;
    private TextView mContent;
    private UserAvatarView mIcon;
    private TextView mNickname;
    private TextView mPetName;
    private TextView mFriendsLike;
    /**
     * Set by onUpdateViews and read by every listener when it fires, so callbacks get the
     * currently bound row.
     */
    private FriendLikePetBean mModel;
    private int mPosition;

    protected abstract void OnSingleClickShare(FriendLikePetBean model, int position);

    protected abstract void OnDoubleClickShare(FriendLikePetBean model, int position);

    protected abstract void onClickUser(FriendLikePetBean model, int position);

    protected abstract void onClickPet(FriendLikePetBean model, int position);

    protected abstract void onClickLike(FriendLikePetBean model, int position);

    protected abstract void onClickContent(FriendLikePetBean model, int position);

    @Override
    public int getLayoutResId() {
        return R.layout.item_friend_like_pet;
    }

    @Override
    public void onBindViews(View root) {
        centerHeartLike = root.findViewById(R.id.center_heart_like);
        heart = root.findViewById(R.id.heart);
        heartLeft = root.findViewById(R.id.heart_left);
        heartRight = root.findViewById(R.id.heart_right);
        tvShareLike = root.findViewById(R.id.share_like);
        mShareImg = root.findViewById(R.id.share_img);
        mVideoFlag = root.findViewById(R.id.video_flag);
        mContent = root.findViewById(R.id.content);
        mIcon = root.findViewById(R.id.icon);
        mNickname = root.findViewById(R.id.nickname);
        mPetName = root.findViewById(R.id.pet_name);
        mFriendsLike = root.findViewById(R.id.friends_like);
    }

    @Override
    public void onSetViews() {
        // The detector is built from the image's context and is captured by the touch listener
        // below.
        final GestureDetector detector = new GestureDetector(mShareImg.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down is required. The touch listener returns this value for
                // ACTION_DOWN; with false, the image would get none of the gesture's later events,
                // and neither tap callback would fire.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // This fires only after the double-tap timeout passes with no second tap, so a
                // double tap never also triggers the single-tap callback.
                OnSingleClickShare(mModel, mPosition);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                OnDoubleClickShare(mModel, mPosition);
                return true;
            }
        });
        mShareImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The detector's result is the touch result, so the image needs no click listener
                // of its own.
                return detector.onTouchEvent(event);
            }
        });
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
        tvShareLike.setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickLike(mModel, mPosition);
            }
        });
        mContent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickContent(mModel, mPosition);
            }
        });
    }

    @Override
    public void onUpdateViews(FriendLikePetBean model, int position) {
        mModel = model;
        mPosition = position;
        ShareBean share = model.share;
        // When share is null, the image, video flag, content, like count and friend line are left
        // unchanged.
        if (share != null) {
            // Type 3 shares show their attachment instead of url, as a 160 WebP thumbnail.
            // video_flag is visible exactly when the type is 3.
            mShareImg.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(share.type == 3 ? share.attachment : share.url)));
            mVideoFlag.setVisibility(share.type == 3 ? View.VISIBLE : View.GONE);
            mContent.setText(share.content);
            // 赞过是红色，没赞是灰色
            tvShareLike.setText(MomentsUtil.getLikeNum(share.likeNum));
            // 0xffff4081 when isLike() is true, 0xff999999 otherwise.
            tvShareLike.setTextColor(share.isLike() ? 0xffff4081 : 0xff999999);
            // 最近赞的人在前：“某某 等N位好友赞过”
            boolean hasLikes = share.likes != null && !share.likes.isEmpty();
            // The first entry of likes supplies the name. For example, with 5 likes the line is
            // that user's display name, a space, and MomentsUtil's text for 5. A null or empty
            // list blanks the line, so a recycled view does not keep old names.
            mFriendsLike.setText(hasLikes ? share.likes.getFirst().getDisplayName() + " " + MomentsUtil.getFriendsLikeNum(share.likes.size()) : "");
        }
        UserBean user = model.user;
        // The avatar gets the 160 WebP icon and both auth flags. When user is null, the avatar,
        // nickname and pet name are left unchanged.
        if (user != null) {
            mIcon.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(user.icon)), user.isAuthFlag(), user.isAuthFlagSpecial());
            mNickname.setText(user.getDisplayName());
            // Only the first pet's name is shown; a null or empty pet list shows an empty string.
            mPetName.setText(user.pets != null && !user.pets.isEmpty() ? user.pets.get(0).name : "");
        }
    }
}
