/*
 * Shows the users who liked the logged-in account's shares as a paged list, fetched through
 * ShareController and drawn by LikesListAdapter. onCheckData starts the first refresh when the
 * list is empty and no request is pending. Pull-to-refresh resets the paging cursor and reloads,
 * and the Mugen attacher calls loadMoreData as the list nears its end. loadData cancels any
 * earlier controller before it sends a request; its listener then updates the adapter, footer,
 * loading view and load-more switch, and stores the response's time as the next cursor. The
 * activity registers on the common event bus after creation and unregisters in onRelease, and
 * UserNoteEvent rewrites nicknames and notes in place.
 */
package callara.client.android.petstar.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import callara.client.android.library.bean.LikeUserBean;
import callara.client.android.library.bean.ShareBean;
import callara.client.android.library.bean.UserBean;
import callara.client.android.library.controller.ShareController;
import callara.client.android.library.controller.core.Controller;
import callara.client.android.library.controller.core.Listener;
import callara.client.android.library.events.person.UserNoteEvent;
import callara.client.android.library.http.bean.GetLikeUsersBean;
import callara.client.android.petstar.PetstarActivity;
import callara.client.android.petstar.R;
import callara.client.android.petstar.ui.person.UserSpaceActivity;
import callara.client.android.petstar.ui.publicview.OnClickListener;
import callara.client.android.petstar.ui.publicview.UserAvatarView;
import callara.client.android.petstar.ui.share.ShareDetailActivity;
import callara.client.android.uilibrary.loadingview.LoadingView;
import callara.client.android.uilibrary.mugen.BaseAttacher;
import callara.client.android.uilibrary.mugen.Mugen;
import callara.client.android.uilibrary.mugen.MugenCallbacks;
import callara.client.android.uilibrary.pulltorefresh.PullToRefreshView;
import callara.client.android.uilibrary.title.TitleBar;
import callara.client.android.uilibrary.utils.ToastUtils;
import callara.client.android.uilibrary.widget.LoadMoreView;
import callara.client.android.utils.ClientException;
import callara.client.android.utils.NetworkUtils;
import callara.client.android.utils.ScreenUtils;
import callara.client.android.utils.TimeUtils;
import callara.client.android.utils.UriUtils;

import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.List;

import yourpet.client.android.corelibrary.EventBusUtil;
import yourpet.client.android.corelibrary.ImageDisplayer;

public class UserShareLikesActivity extends PetstarActivity {

    /**
     * Shared by both adapters to inflate row and cell layouts.
     */
    private LayoutInflater mLayoutInflater;

    private LoadingView mLoadingView;

    private PullToRefreshView mPullToRefreshView;

    /**
     * Footer row under the list, shown with loading text while a later page loads and hidden on
     * the first page.
     */
    private LoadMoreView mLoadMoreView;

    /**
     * Scroll hook returned by Mugen; its enabled flag tracks whether more rows remain on the
     * server.
     */
    private BaseAttacher mLoadMoreAttacher;

    private LikesListAdapter mLikeAdapter;

    /**
     * Paging cursor sent with each request: 0 asks for the first page, and after each response it
     * holds result.time rather than a page index.
     */
    private long mPageNextNo = 0;

    /**
     * Keeps only one request in flight; a new load cancels the previous one through this
     * reference.
     */
    private Controller mLastController;

    /**
     * Set in onStart and cleared in onNext or onError; Mugen reads it to skip duplicate load-more
     * calls, and onCheckData reads it to avoid starting a second first load.
     */
    private boolean isLoading;

    /**
     * A null activity is ignored, so callers need no check of their own.
     */
    public static void launch(Activity activity) {
        if (activity == null)
            return;
        Intent intent = new Intent(activity, UserShareLikesActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_user_share_likes);
        mLayoutInflater = LayoutInflater.from(this);
        initTitleBar();

        // Built in code and added as a footer before setAdapter, since older platform versions
        // only accept footers added before the adapter.
        mLoadMoreView = new LoadMoreView(getActivity());
        mLoadMoreView.setVisibility(View.GONE);

        mLoadingView = findViewById(R.id.loadingView);

        ListView listView = findViewById(R.id.likes_list_view);
        // Divider, cache hint and selector are all set transparent so rows draw their own
        // separators and press states.
        listView.setDividerHeight(0);
        listView.setCacheColorHint(0);
        listView.setSelector(new ColorDrawable(0));
        listView.addFooterView(mLoadMoreView);
        mLikeAdapter = new LikesListAdapter();
        listView.setAdapter(mLikeAdapter);

        mPullToRefreshView = findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The adapter seen here wraps LikesListAdapter together with the footer, so the
                // footer row passes this bounds check; getItem returns null for it and the null
                // check below skips it.
                if (position < 0 || position >= adapterView.getAdapter().getCount()) {
                    return;
                }
                LikeUserBean likeUserBean = (LikeUserBean) adapterView.getAdapter().getItem(position);
                if (null != likeUserBean) {
                    UserSpaceActivity.launch(getActivity(), likeUserBean.user.uid, likeUserBean.user);
                }
            }
        });

        // Mugen watches scrolling and calls onLoadMore near the end of the list, unless isLoading
        // reports a request already running.
        mLoadMoreAttacher = Mugen.with(listView, new MugenCallbacks() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }

            @Override
            public boolean isLoading() {
                return isLoading;
            }
        });
        // A larger offset on Wi-Fi (5) than on other networks (2), so loading more starts earlier
        // on the faster connection.
        mLoadMoreAttacher.setLoadMoreOffset(NetworkUtils.isWifiConnected(getContext()) ? 5 : 2);
    }

    @Override
    protected void onPostCreate() {
        super.onPostCreate();
        // Registration here is paired with the unregister in onRelease, so UserNoteEvent is only
        // delivered while the screen is alive.
        EventBusUtil.getInstance().getCommonEventBus().register(this);
    }

    @Override
    protected void onCheckData() {
        super.onCheckData();
        // Auto-load only when nothing is shown and nothing is pending, so returning to the screen
        // does not refetch rows already loaded.
        if (mLikeAdapter.isEmpty() && !isLoading) {
            refreshData();
        }
    }

    @Override
    protected void onRelease() {
        super.onRelease();
        // The pending request is cancelled before the adapter is emptied, and the reference is
        // dropped.
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }
        if (mLikeAdapter != null) {
            mLikeAdapter.release();
        }

        EventBusUtil.getInstance().getCommonEventBus().unregister(this);
    }

    private void refreshData() {
        // Resetting the cursor makes the next response replace the list; isFirst is true only
        // while the adapter is empty, so a pull over existing rows passes false.
        mPageNextNo = 0;
        loadData(mLikeAdapter.isEmpty());
    }

    private void loadMoreData() {
        // Keeps the current cursor, so the request continues after the last response's time.
        loadData(false);
    }

    private void loadData(boolean isFirst) {
        // Cancelling first means a refresh overrides a running load-more, and the callbacks below
        // only serve the latest request.
        if (mLastController != null) {
            mLastController.cancelController();
            mLastController = null;
        }

        int pageSize = 20;
        // A fixed page size of 20 rows per request.
        mLastController = ShareController.getInstance().userLikesMessage(getLoginAccount(), isFirst, mPageNextNo, pageSize,
                new Listener<GetLikeUsersBean>() {

                    @Override
                    public void onStart(Controller controller) {
                        isLoading = true;
                        // A positive cursor means a later page, so the footer shows loading text;
                        // on the first page the full-screen loading view is used instead.
                        if (mPageNextNo > 0) {
                            mLoadMoreView.setVisibility(View.VISIBLE);
                            mLoadMoreView.loadMoreText();
                        } else {
                            mLoadMoreView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCacheComplete(Controller controller, GetLikeUsersBean result, Object... params) {
                        // Cached rows replace the list only when non-empty, so an empty cache does
                        // not wipe rows already on screen.
                        if (result.likes != null && !result.likes.isEmpty()) {
                            mLikeAdapter.setData(result.likes);
                        }
                    }

                    @Override
                    public void onCacheFail(Controller controller) {
                        // With no cache on the first page, the full-screen loading message covers
                        // the empty list until the network answers.
                        if (mPageNextNo <= 0) {
                            mLoadingView.setLoading("正在载入中,请稍候...");
                        }
                    }

                    @Override
                    public void onNext(Controller controller, GetLikeUsersBean result, Object... params) {
                        if (result != null) {
                            if (result.likes != null && !result.likes.isEmpty()) {
                                // A cursor of 0 or 1 counts as the first page and replaces the
                                // list; a later cursor appends. Example: the first reply sets the
                                // cursor to its time T, and the next reply is added after the
                                // first 20 rows.
                                if (mPageNextNo <= 1) {
                                    mLikeAdapter.setData(result.likes);
                                } else {
                                    mLikeAdapter.addData(result.likes);
                                }
                            }

                            if (result.likes != null && !result.likes.isEmpty()) {
                                // result.count is compared with the rows held so far. Example:
                                // count 45, pages of 20, 20 and 5; after two pages size 40 < 45
                                // keeps load-more on, and after the third, 45 >= 45 switches it
                                // off.
                                if (mLikeAdapter.getSize() >= result.count) {
                                    if (mLoadMoreAttacher.isLoadMoreEnabled()) {
                                        mLoadMoreAttacher.setLoadMoreEnabled(false);
                                        //notify to add or remove loading view
                                        mLikeAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    if (!mLoadMoreAttacher.isLoadMoreEnabled()) {
                                        mLoadMoreAttacher.setLoadMoreEnabled(true);
                                        //notify to add or remove loading view
                                        mLikeAdapter.notifyDataSetChanged();
                                    }
                                    // Re-arms the attacher so further scrolling can trigger the
                                    // next page.
                                    mLoadMoreAttacher.start();
                                }
                            } else {
                                // An empty page means nothing more to load, so load-more is
                                // switched off.
                                if (mLoadMoreAttacher.isLoadMoreEnabled()) {
                                    mLoadMoreAttacher.setLoadMoreEnabled(false);
                                    //notify to add or remove loading view
                                    mLikeAdapter.notifyDataSetChanged();
                                }
                            }

                            // The response's time becomes the next cursor even when the page had
                            // no likes.
                            mPageNextNo = result.time;
                        }

                        // After every reply the footer shows the no-more text and the pull ends;
                        // the loading view hides if rows exist, or shows the no-data message if
                        // the list is still empty.
                        isLoading = false;
                        mLoadMoreView.noMoreText();
                        mPullToRefreshView.setRefreshComplete();
                        if (!mLikeAdapter.isEmpty()) {
                            mLoadingView.setLoading(false);
                        } else {
                            mLoadingView.setNoDataVisible("您还没有收到点赞，快去发布分享吧");
                        }
                    }

                    @Override
                    public void onError(Controller controller, ClientException error) {
                        // With no rows on screen the failure view is shown and its tap retries
                        // through refreshData; with rows present only a toast appears, so the list
                        // stays visible.
                        if (mLikeAdapter.isEmpty()) {
                            mLoadingView.setLoadFailVisible(error.getDetail());
                            mLoadingView.setOnLoadingViewListener(new LoadingView.OnLoadingViewClickFailListener() {
                                @Override
                                public void onClickFailView() {
                                    refreshData();
                                }
                            });
                        } else {
                            ToastUtils.show(getContext(), error.getDetail());
                        }

                        mLoadMoreView.noMoreText();
                        mPullToRefreshView.setRefreshFail();
                        // Load-more is re-enabled and the cursor left unchanged, so the next
                        // scroll asks for the same page again.
                        mLoadMoreAttacher.setLoadMoreEnabled(true);
                        isLoading = false;
                    }

                });
    }

    private void initTitleBar() {
        TitleBar titleBar = findViewById(R.id.titleBar);
        // The left button acts as back and closes the screen; the right view is hidden.
        titleBar.setLeftViewIsBack();
        titleBar.setTitleView("赞");
        titleBar.setRightViewIsGone();
        titleBar.setLeftViewOnClickListener(new OnClickListener() {

            @Override
            public void onClickNotFast(View v) {
                finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the activity here instead of the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Walks the adapter's live list and, for every row whose user uid matches the event, copies
     * the new nickname and note, then redraws once; duplicates of the same user are all updated.
     */
    public void onEventMainThread(UserNoteEvent e) {
        if(mLikeAdapter != null) {
            List<LikeUserBean> likeUserBeans = mLikeAdapter.getData();
            int count = likeUserBeans == null ? 0 : likeUserBeans.size();
            for(int index = 0; index < count; index++) {
                LikeUserBean likeUserBean = likeUserBeans.get(index);
                if(likeUserBean.user.uid == e.user.uid) {
                    likeUserBean.user.nickName = e.user.nickName;
                    likeUserBean.user.note = e.user.note;
                }
            }
            mLikeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Holds the thumbnail and video badge of one cell in the horizontal strip of a multi-share
     * row.
     */
    public class ImageViewHolder {

        public SimpleDraweeView img;
        public ImageView videoFlag;

        public ImageViewHolder(View view) {
            img = view.findViewById(R.id.img);
            videoFlag = view.findViewById(R.id.video_flag);
        }
    }

    /**
     * Backs the horizontal list in a multi-share row; clicks are handled by each image view, not
     * through item selection.
     */
    private class ImageRecyclerAdapter extends BaseAdapter {

        private List<ShareBean> shares;


        public ImageRecyclerAdapter(List<ShareBean> shares) {
            this.shares = shares;
        }

        @Override
        public int getCount() {
            return shares.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageViewHolder holder;
            if (convertView == null) {
                convertView = mLayoutInflater.inflate(R.layout.user_share_likes_list_item_share_item, null);
                holder = new ImageViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ImageViewHolder) convertView.getTag();
            }

            final ShareBean share = shares.get(position);
            // Type 1 draws share.url with the video badge hidden; type 3 draws share.attachment
            // with the badge shown.
            if (share.type == 1) {
                holder.img.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(share.url)));
                holder.videoFlag.setVisibility(View.GONE);
            } else if (share.type == 3) {
                holder.img.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(share.attachment)));
                holder.videoFlag.setVisibility(View.VISIBLE);
            }
            // The listener is set on every bind so a recycled cell opens the share it currently
            // shows.
            holder.img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClickNotFast(View view) {
                    ShareDetailActivity.launch(getActivity(), share.id);
                }
            });
            return convertView;
        }
    }

    /**
     * Holds the like rows and picks one of two layouts per row: a single layout for zero or one
     * share, a multi layout with a horizontal strip for more.
     */
    private class LikesListAdapter extends BaseAdapter {

        private List<LikeUserBean> mLikeUserBeans;

        /**
         * After release the list is null, so isEmpty is true and getCount returns 0.
         */
        public void release() {
            if (mLikeUserBeans != null) {
                mLikeUserBeans.clear();
                mLikeUserBeans = null;
            }
        }

        /**
         * The input is copied into a new list and null gives an empty list, so later appends never
         * touch the caller's list.
         */
        public void setData(List<LikeUserBean> data) {
            if (data == null) {
                mLikeUserBeans = new ArrayList<LikeUserBean>();
            } else {
                mLikeUserBeans = new ArrayList<LikeUserBean>(data);
            }

            notifyDataSetChanged();
        }

        /**
         * Null input is ignored; if the list was released or never set, a new list is created from
         * the input.
         */
        public void addData(List<LikeUserBean> data) {
            if (data != null) {
                if (mLikeUserBeans == null) {
                    mLikeUserBeans = new ArrayList<LikeUserBean>(data);
                } else {
                    mLikeUserBeans.addAll(data);
                }
                notifyDataSetChanged();
            }
        }

        public int getSize() {
            return mLikeUserBeans == null ? 0 : mLikeUserBeans.size();
        }

        /**
         * Returns the live list, not a copy; the event handler edits rows through it.
         */
        public List<LikeUserBean> getData() {
            return mLikeUserBeans;
        }

        @Override
        public boolean isEmpty() {
            return mLikeUserBeans == null || mLikeUserBeans.isEmpty();
        }

        @Override
        public int getViewTypeCount() {
            // Matches the two values getItemViewType returns, 0 and 1.
            return 2;
        }

        @Override
        public int getCount() {
            return mLikeUserBeans == null ? 0 : mLikeUserBeans.size();
        }

        @Override
        public LikeUserBean getItem(int position) {
            // Assumes the list is set; the list view only asks for positions below getCount.
            return mLikeUserBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The list view recycles per view type, so a convertView passed in has the same layout
            // and holder class as this type.
            final int type = getItemViewType(position);
            ViewHolder viewHolder = null;
            if (convertView == null) {
                if (type == 0) {
                    convertView = mLayoutInflater.inflate(R.layout.user_share_like_list_item_single, null);
                    viewHolder = new SingleViewHolder(convertView);
                    convertView.setTag(viewHolder);
                } else if (type == 1) {
                    convertView = mLayoutInflater.inflate(R.layout.user_share_like_list_item_multi, null);
                    viewHolder = new MultiViewHolder(convertView);
                    convertView.setTag(viewHolder);
                }
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final LikeUserBean likeUserBean = mLikeUserBeans.get(position);
            final UserBean user = likeUserBean.user;
            if (null != user) {
                // The avatar view also gets the two auth flags of the user.
                viewHolder.icon.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(user.icon)), user.isAuthFlag(), user.isAuthFlagSpecial());
                viewHolder.icon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClickNotFast(View view) {
                        UserSpaceActivity.launch(getActivity(), user.uid, user);
                    }
                });
                viewHolder.name.setText(user.nickName);
                // The city shows only when its name is non-empty and its id positive; otherwise it
                // is hidden so a recycled row does not keep an old city.
                if (!TextUtils.isEmpty(user.cityName) && user.cityId > 0) {
                    viewHolder.location.setText(user.cityName);
                    viewHolder.location.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.location.setVisibility(View.GONE);
                }
            }

            // The like time is set even when the row has no user.
            viewHolder.time.setText(TimeUtils.timeFormat(likeUserBean.createTime));

            List<ShareBean> shares = likeUserBean.shares;
            if (shares != null && !shares.isEmpty()) {
                // A single holder here means exactly one share, since rows with two or more use
                // the multi layout.
                if (viewHolder instanceof SingleViewHolder) {
                    final ShareBean share = shares.get(0);
                    SingleViewHolder holder = (SingleViewHolder) viewHolder;
                    if (share.type == 1) {
                        holder.img.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(share.url)));
                        holder.videoFlag.setVisibility(View.GONE);
                    } else if (share.type == 3) {
                        holder.img.setImageURI(UriUtils.parseUri(ImageDisplayer.getWebP160PicUrl(share.attachment)));
                        holder.videoFlag.setVisibility(View.VISIBLE);
                    }
                    holder.img.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClickNotFast(View view) {
                            ShareDetailActivity.launch(getActivity(), share.id);
                        }
                    });
                } else if (viewHolder instanceof MultiViewHolder) {
                    MultiViewHolder holder = (MultiViewHolder) viewHolder;
                    // A new strip adapter is set on each bind, and the text shows the share count,
                    // e.g. three shares put 3 in the message.
                    holder.twoWayView.setAdapter(new ImageRecyclerAdapter(shares));
                    holder.likeContent.setText("赞了你" + shares.size() + "张图片");
                }
            } else if (viewHolder instanceof SingleViewHolder) {
                // A row with no share clears what a recycled row showed before.
                SingleViewHolder holder = (SingleViewHolder) viewHolder;
                holder.img.setImageURI((Uri) null);
                holder.videoFlag.setVisibility(View.GONE);
                holder.img.setOnClickListener(null);
            }

            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Null or one-or-fewer shares give type 0; two or more give type 1. Example: a row
            // with 2 shares uses the multi layout.
            LikeUserBean likeUserBean = mLikeUserBeans.get(position);
            if (likeUserBean.shares == null || likeUserBean.shares.size() <= 1) {
                return 0;
            }
            return 1;
        }

        /**
         * Fields shared by both row layouts: avatar, nickname, time and city.
         */
        private class ViewHolder {

            public UserAvatarView icon;
            public TextView name;
            public TextView time;
            public TextView location;

            public ViewHolder(View view) {
                icon = view.findViewById(R.id.icon);
                name = view.findViewById(R.id.nickname);
                time = view.findViewById(R.id.time);
                location = view.findViewById(R.id.location);

                // Caps the nickname width at screen width minus 180dp. Example: a 1080px screen at
                // density 3 gives 1080 - 540 = 540px.
                name.setMaxWidth(ScreenUtils.getScreenWidth(getContext()) - ScreenUtils.dp2px(getContext(), 180));
            }
        }

        private class SingleViewHolder extends ViewHolder {

            public SimpleDraweeView img;
            public ImageView videoFlag;

            public SingleViewHolder(View view) {
                super(view);
                img = view.findViewById(R.id.img);
                videoFlag = view.findViewById(R.id.video_flag);
            }
        }

        private class MultiViewHolder extends ViewHolder {

            public HListView twoWayView;
            public TextView likeContent;

            public MultiViewHolder(View view) {
                super(view);
                twoWayView = view.findViewById(R.id.shares_recycler_view);
                likeContent = view.findViewById(R.id.like_content);

                // Leaves a 10dp gap between thumbnails in the strip.
                twoWayView.setDividerWidth(ScreenUtils.dp2px(getContext(), 10));
            }
        }
    }
}
