/*
 * Shows a list of moments: either the general feed, or one user's posts when a non-empty "uid"
 * extra is present, in which case the publish and notice buttons are hidden. onCreate wires up the
 * header and listeners and starts a load, and onResume loads again, so the list is refetched
 * whenever the activity comes to the front. requestMoments fetches page 1 of 30 and, on success,
 * replaces the shared moments list and notifies MomentAdapter. MomentAdapter binds each row and
 * passes the row's image JSON to layoutImageGrid. layoutImageGrid sizes the row's GridView and
 * gives it a fresh ImageGridAdapter.
 */
package com.alrorel.chat.feature.moment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alrorel.chat.widget.TioRefreshView;
import com.bhsqim.androidutils.widget.imageview.TioImageView;
import com.bhsqim.httpclient.model.request.MomentFeedReq;
import com.bhsqim.httpclient.model.request.MomentNoticeUnreadReq;
import com.bhsqim.httpclient.model.request.MomentUserListReq;
import com.bhsqim.httpclient.model.response.MomentListResp;
import com.bhsqim.httpclient.model.response.MomentUnreadResp;
import com.bingheshidai.app.R;

import java.util.ArrayList;
import java.util.List;

import p.a.y.e.a.s.e.net.BaseActivity;
import p.a.y.e.a.s.e.net.HttpCallback;
import p.a.y.e.a.s.e.net.ImageJsonUtils;
import p.a.y.e.a.s.e.net.ImageViewer;

public class MomentListActivity extends BaseActivity {
    /**
     * Shared by the network callback and MomentAdapter. A successful load replaces its contents,
     * and list positions index straight into it.
     */
    public final List<MomentListResp.ListBean> moments = new ArrayList<>();
    public BaseAdapter adapter;
    /**
     * Read from the intent in onCreate. Null or empty selects feed mode; any other value selects
     * that user's posts.
     */
    public String uid;

    public static void start(Context context) {
        Intent intent = new Intent(context, MomentListActivity.class);
        context.startActivity(intent);
    }

    /**
     * A non-empty uid puts the activity in per-user mode, where only that user's posts are
     * requested.
     */
    public static void startWithUid(Context context, String uid) {
        Intent intent = new Intent(context, MomentListActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(Color.WHITE);
        setWindowBackground(getResources().getColor(R.color.gray_f9f9f9));
        setContentView(R.layout.tio_moment_list_activity);
        addMarginTopEqualStatusBarHeight(findViewById(R.id.layout_top_bar));

        final TextView title = findViewById(R.id.tv_title);
        final View back = findViewById(R.id.tv_back);
        final TextView publish = findViewById(R.id.tv_publish);
        final TextView notice = findViewById(R.id.tv_notice);
        final TioRefreshView refreshView = findViewById(R.id.refresh_view);
        final ListView listView = findViewById(R.id.lv_moments);
        // Launching through start() puts no extra, so this is null, and TextUtils.isEmpty treats
        // null like "".
        uid = getIntent().getStringExtra("uid");
        if (!TextUtils.isEmpty(uid)) {
            title.setText("Ta的动态");
            publish.setVisibility(View.GONE);
            notice.setVisibility(View.GONE);
        } else {
            title.setText("动态");
            publish.setVisibility(View.VISIBLE);
            notice.setVisibility(View.VISIBLE);
            // Only feed mode asks for the unread count, once per onCreate. On failure the label
            // keeps whatever text the layout gave it.
            new MomentNoticeUnreadReq().fetch(new HttpCallback<MomentUnreadResp>() {
                @Override
                public void onSuccess(MomentUnreadResp data) {
                    // A null response or a zero count shows the plain label. For example, 3 unread
                    // shows the label with "(3)" appended.
                    if (data != null && data.unreadCount > 0) {
                        notice.setText("消息(" + data.unreadCount + ")");
                    } else {
                        notice.setText("消息");
                    }
                }

                @Override
                public void onFailure(String errMsg) {
                }
            });
        }

        adapter = new MomentAdapter();
        listView.setAdapter(adapter);

        // The click position is used directly as an index into moments.
        listView.setOnItemClickListener((parent, view, position, id) -> MomentDetailActivity.start(
                MomentListActivity.this, moments.get(position)
        ));

        back.setOnClickListener(v -> finish());
        publish.setOnClickListener(v -> MomentPublishActivity.start(this));
        notice.setOnClickListener(v -> MomentNoticeActivity.start(this));
        // Pull-to-refresh passes the refresh view so that both callbacks can stop its spinner.
        refreshView.setOnRefreshListener(() -> requestMoments(uid, refreshView));
        // onResume also calls loadMoments, so a fresh launch sends this request and a second one
        // from onResume. Each success replaces the same list.
        loadMoments(uid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the activity returns to the front, for example after coming back from
        // the publish or detail screens.
        loadMoments(uid);
    }


    /**
     * Passes no refresh view because nothing is spinning for a silent reload.
     */
    public final void loadMoments(String uid) {
        requestMoments(uid, null);
    }

    /**
     * The success callback clears moments before adding, so results never pile up across calls. On
     * failure the list shown before is kept.
     */
    public final void requestMoments(String uid, @Nullable TioRefreshView refreshView) {
        HttpCallback<MomentListResp> callback = new HttpCallback<MomentListResp>() {
            @Override
            public void onFailure(String errMsg) {
                if (refreshView != null) {
                    refreshView.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(MomentListResp data) {
                // The clear runs even when data or its list is null, so an empty response leaves
                // the view empty.
                moments.clear();
                if (data != null && data.list != null) {
                    moments.addAll(data.list);
                }
                adapter.notifyDataSetChanged();
                if (refreshView != null) {
                    refreshView.setRefreshing(false);
                }
            }
        };
        if (TextUtils.isEmpty(uid)) {
            new MomentFeedReq(1, 30).send(callback);
        } else {
            new MomentUserListReq(uid, 1, 30).send(callback);
        }
    }

    /**
     * Reads the activity's moments directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    public class MomentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return moments.size();
        }

        @Override
        public Object getItem(int position) {
            return moments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MomentViewHolder holder;
            // Child views are looked up once per inflated row and cached in its tag. Recycled rows
            // reuse the cached holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(MomentListActivity.this).inflate(R.layout.tio_moment_item, parent, false);
                holder = new MomentViewHolder();
                holder.avatar = convertView.findViewById(R.id.iv_avatar);
                holder.nick = convertView.findViewById(R.id.tv_nick);
                holder.time = convertView.findViewById(R.id.tv_time);
                holder.content = convertView.findViewById(R.id.tv_content);
                holder.images = convertView.findViewById(R.id.gv_images);
                holder.meta = convertView.findViewById(R.id.tv_meta);
                convertView.setTag(holder);
            } else {
                holder = (MomentViewHolder) convertView.getTag();
            }
            MomentListResp.ListBean bean = moments.get(position);
            holder.avatar.loadUrl(bean.avatar);
            holder.nick.setText(bean.nick);
            holder.time.setText(bean.createtime);
            holder.content.setText(bean.content);
            // The grid is reconfigured on every bind because a recycled row may have shown a
            // different number of images.
            layoutImageGrid(holder.images, bean.images_json);
            holder.meta.setText("点赞 " + bean.likeCount + "  评论 " + bean.commentCount);
            return convertView;
        }
    }

    /**
     * Parses the JSON into a URL list and hides the grid when the list is empty. The usable width
     * is the screen width minus 74dp and 16dp.
     */
    public final void layoutImageGrid(GridView gridView, String imagesJson) {
        List<String> items = ImageJsonUtils.parse(imagesJson);
        if (items.isEmpty()) {
            gridView.setVisibility(View.GONE);
            return;
        }
        gridView.setVisibility(View.VISIBLE);
        final boolean singleImage = items.size() == 1;

        final int horizontalSpacing = dpToPx(4);
        final int verticalSpacing = dpToPx(4);
        final int tileSize;
        final int columns;
        final int rows;
        // A single image gets one larger cell; several images use a 3-column grid
        if (singleImage) {
            // Example at 1080px width and density 3: 74dp is 222px and 16dp is 48px, leaving
            // 810px, and 810 × 0.64 = 518.4 truncates to 518px.
            tileSize = (int) ((getResources().getDisplayMetrics().widthPixels
                    - dpToPx(74) - dpToPx(16)) * 0.64f);
            columns = 1;
            rows = 1;
        } else {
            // Same example: 810 / 3 = 270px per cell.
            tileSize = (getResources().getDisplayMetrics().widthPixels - dpToPx(74) - dpToPx(16)) / 3;
            columns = 3;
            // Ceiling division, so 5 images give (5 + 2) / 3 = 2 rows.
            rows = (items.size() + columns - 1) / columns;
        }
        gridView.setNumColumns(columns);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setVerticalSpacing(verticalSpacing);
        // NO_STRETCH keeps the lone cell at tileSize. With several images, the three columns
        // stretch to fill the width.
        gridView.setStretchMode(singleImage ? GridView.NO_STRETCH : GridView.STRETCH_COLUMN_WIDTH);

        final ViewGroup.LayoutParams lp = gridView.getLayoutParams();
        // When the parent's params are not LinearLayout ones, new MATCH_PARENT/WRAP_CONTENT params
        // are built and then overwritten below.
        final LinearLayout.LayoutParams linearParams = lp instanceof LinearLayout.LayoutParams
                ? (LinearLayout.LayoutParams) lp
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearParams.width = singleImage ? tileSize : ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is the rows of tiles plus the gaps between them. For 2 rows of 270px at density 3
        // (4dp = 12px) that is 540 + 12 = 552px.
        linearParams.height = tileSize * rows + Math.max(0, rows - 1) * verticalSpacing;
        if (singleImage) {
            final int slotWidth = getResources().getDisplayMetrics().widthPixels - dpToPx(74) - dpToPx(16);
            // Centres the single tile in the usable width: (810 − 518) / 2 = 146px on each side.
            final int startMargin = Math.max(0, (slotWidth - tileSize) / 2);
            linearParams.leftMargin = startMargin;
            linearParams.rightMargin = startMargin;
        } else {
            linearParams.leftMargin = 0;
            linearParams.rightMargin = 0;
        }
        gridView.setLayoutParams(linearParams);

        gridView.setAdapter(new ImageGridAdapter(items, tileSize, singleImage));
        gridView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Hands the viewer the tapped view, its index and every URL, so it opens on the tapped
            // image.
            final String[] imgs = items.toArray(new String[0]);
            ImageViewer.getInstance().show(itemView, position, imgs);
        });
    }

    public final int dpToPx(int dp) {
        // Rounded rather than truncated, e.g. 1dp at density 2.75 gives 3px instead of 2.
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Each cell is a square of cellSize. A single image uses FIT_CENTER so it shows whole, while
     * grid cells use CENTER_CROP.
     */
    public class ImageGridAdapter extends BaseAdapter {
        public final List<String> images;
        public final int cellSize;
        public final boolean singleImage;

        public ImageGridAdapter(List<String> images, int cellSize, boolean singleImage) {
            this.images = images;
            this.cellSize = cellSize;
            this.singleImage = singleImage;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TioImageView imageView;
            if (convertView == null) {
                imageView = new TioImageView(MomentListActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                imageView.setScaleType(singleImage ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            } else {
                imageView = (TioImageView) convertView;
                // The size and scale type are set again so that a recycled view takes on this
                // adapter's values.
                imageView.setLayoutParams(new AbsListView.LayoutParams(cellSize, cellSize));
                imageView.setScaleType(singleImage ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            }
            imageView.loadUrl(images.get(position));
            return imageView;
        }
    }

    /**
     * Cached in each row's tag by MomentAdapter so a recycled row skips the findViewById calls.
     */
    public static class MomentViewHolder {
        public TioImageView avatar;
        public TextView nick;
        public TextView time;
        public TextView content;
        public GridView images;
        public TextView meta;
    }
}
