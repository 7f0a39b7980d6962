/*
 * Avatar image that draws a filled dot in its bottom-right corner whenever the badge color is
 * non-zero. The three-argument setImageURI picks the color and invalidates the view so that onDraw
 * repaints.
 */
package callara.client.android.petstar.ui.publicview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 用户头像；认证用户右下角有个圆点（蓝色：认证，橙色：特别认证）。
 */
public class UserAvatarView extends SimpleDraweeView {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBadgeColor;

    public UserAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(Uri uri, boolean authFlag, boolean authFlagSpecial) {
        setImageURI(uri);
        // The special flag wins over the plain one, and 0 means no badge.
        mBadgeColor = authFlagSpecial ? Color.rgb(0xff, 0x98, 0x00) : authFlag ? Color.rgb(0x21, 0x96, 0xf3) : 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBadgeColor != 0) {
            // The radius is an eighth of the width, so on a 96 px view the dot has radius 12 and
            // touches the right and bottom edges.
            float radius = getWidth() / 8f;
            mPaint.setColor(mBadgeColor);
            canvas.drawCircle(getWidth() - radius, getHeight() - radius, radius, mPaint);
        }
    }
}
