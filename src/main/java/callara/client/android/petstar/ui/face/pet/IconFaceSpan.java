/*
 * Span that draws a drawable resource as a square in place of its text, its side worked out once
 * in the constructor and applied each time the drawable is fetched.
 */
package callara.client.android.petstar.ui.face.pet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

/**
 * 把一段文字画成表情图：边长 size 像素，scale 大于 1 时再放大这么多倍。
 */
public class IconFaceSpan extends DynamicDrawableSpan {
    private final Context mContext;
    private final int mResId;
    private final int mSize;

    public IconFaceSpan(Context context, int resId, int size, int scale) {
        // ALIGN_BOTTOM lines the image's bottom up with the bottom of the text line.
        super(ALIGN_BOTTOM);
        mContext = context;
        mResId = resId;
        // size 20 with scale 2 gives 40; a scale of 1, 0 or below keeps 20.
        mSize = scale > 1 ? size * scale : size;
    }

    @Override
    public Drawable getDrawable() {
        // Each call loads the resource and sets square bounds of mSize, so the image is drawn
        // mSize by mSize pixels whatever its own size.
        Drawable drawable = mContext.getResources().getDrawable(mResId);
        drawable.setBounds(0, 0, mSize, mSize);
        return drawable;
    }
}
