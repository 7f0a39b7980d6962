/*
 * Binds one day of the history ranking into item_history_rank: the date text, a "more" view that
 * reports onClickMore, and three thumbnail slots filled from the day's first shares. Slot i always
 * shows model.shares.get(i). Both click paths read mModel when they fire, so they report the day
 * bound last.
 */
package callara.client.android.petstar.ui.moments.adapteritem;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.http.bean.HistoryRankBean;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.uilibrary.adapter.item.AdapterItem;
import callara.client.android.utils.UriUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import yourpet.client.android.corelibrary.ImageDisplayer;

/**
 * 历史榜的一天：日期、“更多”、当天的前三条分享。
 */
public abstract class HistoryRankItem implements AdapterItem<HistoryRankBean> {
    private TextView mDate;
    /**
     * Filled in order from img1, img2 and img3. Shares after the third are not shown.
     */
    private final SimpleDraweeView[] mImgs = new SimpleDraweeView[3];
    private HistoryRankBean mModel;

    public abstract void onClickMore(HistoryRankBean model);

    /**
     * @param position 点的是 model.shares 里的第几条
     */
    public abstract void onClickContent(HistoryRankBean model, int position);

    @Override
    public int getLayoutResId() {
        return R.layout.item_history_rank;
    }

    @Override
    public void onBindViews(View root) {
        mDate = root.findViewById(R.id.date);
        root.findViewById(R.id.more).setOnClickListener(new OnClickListener() {
            @Override
            public void onClickNotFast(View v) {
                onClickMore(mModel);
            }
        });
        mImgs[0] = root.findViewById(R.id.img1);
        mImgs[1] = root.findViewById(R.id.img2);
        mImgs[2] = root.findViewById(R.id.img3);
    }

    @Override
    public void onSetViews() {
        for (int i = 0; i < mImgs.length; i++) {
            final int index = i;
            mImgs[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClickNotFast(View v) {
                    // The slot index equals the list index in model.shares, because the slots are
                    // filled in that order.
                    onClickContent(mModel, index);
                }
            });
        }
    }

    @Override
    public void onUpdateViews(HistoryRankBean model, int position) {
        mModel = model;
        // 榜单按北京时间分天
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        mDate.setText(format.format(new Date(model.date)));
        for (int i = 0; i < mImgs.length; i++) {
            ShareBean share = model.shares != null && i < model.shares.size() ? model.shares.get(i) : null;
            // INVISIBLE rather than GONE keeps the other slots where they are. For example, with
            // one share, slots 1 and 2 stay as empty space. An invisible slot takes no taps, so
            // onClickContent only gets indexes that exist.
            mImgs[i].setVisibility(share == null ? View.INVISIBLE : View.VISIBLE);
            if (share != null) {
                // Type 3 shares show their attachment and other types show url, as a 160 WebP
                // thumbnail.
                mImgs[i].setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(share.type == 3 ? share.attachment : share.url)));
            }
        }
    }
}
