/*
 * Shows the user's blacklist in a RecyclerView and lets them unblock entries. onCreate connects
 * BlackListAdapter to a listener: a row tap opens that user's detail page, and an unblock tap asks
 * for confirmation. It then calls loadBlackList, which fetches the list and hands it to
 * replaceItems. A confirmed unblock goes to unblockUser, which posts the removal and, on success,
 * drops the row from the adapter's items. emptyView shows when the fetch fails or the adapter has
 * no rows left, and both requests carry the activity as their cancel tag.
 */
package com.alrorel.chat.feature.settings.blacklist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrorel.chat.feature.user.detail.UserDetailActivity;
import com.bhsqim.androidutils.widget.imageview.TioImageView;
import com.bhsqim.httpclient.model.BaseReq;
import com.bhsqim.httpclient.model.request.BlackListReq;
import com.bhsqim.httpclient.model.request.OperReq;
import com.bhsqim.httpclient.model.response.BlackListResp;
import com.bingheshidai.app.R;

import java.util.ArrayList;
import java.util.List;

import p.a.y.e.a.s.e.net.BaseActivity;
import p.a.y.e.a.s.e.net.ConfirmDialog;
import p.a.y.e.a.s.e.net.HttpCallback;
import p.a.y.e.a.s.e.net.StringUtil;
import p.a.y.e.a.s.e.net.ToastUtil;

/**
 * <p>
 *     黑名单列表
 * </p>
 *
 */
public class BlackListActivity extends BaseActivity{

    /**
     * Holds the rows on screen; unblockUser searches its items list to find the row to drop after
     * a successful request.
     */
    public BlackListAdapter adapter;
    /**
     * Visible after a failed load or when no rows remain; hidden otherwise.
     */
    public TextView emptyView;

    /**
     * 启动黑名单页面 <br/>
     * Launches the blacklist screen.
     *
     * @param context 上下文<br/>The context
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, BlackListActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_blacklist_activity);

        emptyView = findViewById(R.id.tv_empty);

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BlackListAdapter();
        recyclerView.setAdapter(adapter);
        // The dispatch methods check for a listener at click time, so clicks before this call are
        // ignored rather than failing.
        adapter.setListener(new BlackListAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(BlackListResp.Data user) {
                // The detail page is opened with the uid converted to text.
                UserDetailActivity.start(BlackListActivity.this, String.valueOf(user.uid));
            }

            @Override
            public void onUnblockClick(BlackListResp.Data user, int position, View view) {
                showRemoveConfirm(user, position, view);
            }
        });

        loadBlackList();
    }

    /**
     * 加载黑名单列表 <br/>
     * Loads the blacklist
     */
    public final void loadBlackList() {
        BlackListReq req = new BlackListReq();
        // Tagging the request with the activity groups it under this screen, so it can be
        // cancelled along with the screen's other requests.
        req.setCancelTag(this);
        req.get(new HttpCallback<BlackListResp>() {
            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
                // A failure leaves any rows already in the adapter unchanged but still shows the
                // empty view.
                emptyView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(BlackListResp response) {
                // The response itself is used as the list; a null response becomes an empty list,
                // so replaceItems and isEmpty never receive null.
                List<BlackListResp.Data> list = response != null ? response : new ArrayList<>();
                adapter.replaceItems(list);
                emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 弹出移除黑名单确认弹窗 <br/>
     * Shows the confirmation dialog for unblocking
     *
     * @param user 目标用户<br/>Target user
     * @param position 列表位置<br/>Adapter position
     * @param view 操作视图<br/>Action view
     */
    public final void showRemoveConfirm(@NonNull BlackListResp.Data user, int position, @NonNull View view) {
        // Confirming dismisses the dialog and then runs unblockUser with the same row data;
        // cancelling only dismisses it.
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder("确定将该用户移出黑名单吗？");
        builder.setPositiveText("确定");
        builder.setNegativeText("取消");
        builder.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onPositive(View v, ConfirmDialog dialog) {
                dialog.dismiss();
                unblockUser(user, position, view);
            }

            @Override
            public void onNegative(View v, ConfirmDialog dialog) {
                dialog.dismiss();
            }
        });
        builder.build().show(this);
    }

    /**
     * 移除黑名单 <br/>
     * Removes a user from blacklist
     *
     * @param user 目标用户<br/>Target user
     * @param position 列表位置<br/>Adapter position
     * @param view 操作视图<br/>Action view
     */
    public final void unblockUser(@NonNull BlackListResp.Data user, int position, @NonNull View view) {
        // The button stays disabled while the request is pending, so repeated taps cannot send
        // duplicate requests; only failure re-enables it, because success removes the row.
        view.setEnabled(false);
        BaseReq req = OperReq.blacklist(String.valueOf(user.uid), false);
        req.setCancelTag(this);
        req.post(new HttpCallback<String>() {
            @Override
            public void onFailure(String error) {
                view.setEnabled(true);
                ToastUtil.show(error);
            }

            @Override
            public void onSuccess(String response) {
                // An empty server reply falls back to the fixed success message.
                String message = StringUtil.isEmpty(response) ? "已移出黑名单" : response;
                ToastUtil.show(message);
                // The row is looked up again, because earlier removals may have shifted it since the
                // tap. remove() ignores the -1 of a row that is gone.
                adapter.remove(adapter.items.indexOf(user));
                // The empty state is checked after the removal, so dropping the last row (one row
                // down to zero) brings up the empty view.
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * 黑名单适配器 <br/>
     * Blacklist adapter
     */
    public static class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ItemViewHolder> {

        /**
         * Backing list for every row; in this code only replaceItems and remove change it, and
         * each change is followed by a notify call.
         */
        public final List<BlackListResp.Data> items = new ArrayList<>();
        public OnItemActionListener listener;

        public void setListener(OnItemActionListener listener) {
            this.listener = listener;
        }

        /**
         * 替换列表数据 <br/>
         * Replaces adapter data
         *
         * @param items 目标列表<br/>Target list
         */
        public void replaceItems(@NonNull List<BlackListResp.Data> items) {
            // Clearing and then calling addAll copies the given rows into the adapter's own list,
            // so later changes to the caller's list don't alter it; the whole list changes, hence
            // notifyDataSetChanged.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * 移除条目 <br/>
         * Removes a blacklist row
         *
         * @param position 列表位置<br/>Adapter position
         */
        public void remove(int position) {
            // Out-of-range positions, such as -1 from indexOf on a missing row or 3 on a three-row
            // list, return without touching the list or sending a notification.
            if (position < 0 || position >= items.size()) {
                return;
            }
            // The list shrinks before notifyItemRemoved, so the RecyclerView already sees the new
            // size when it animates the removal.
            items.remove(position);
            notifyItemRemoved(position);
        }

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tio_blacklist_item, parent, false);
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            BlackListResp.Data item = items.get(position);
            holder.nameView.setText(StringUtil.orEmpty(item.nick));
            holder.avatar.loadUrl(item.avatar);
            // Both lambdas capture this row's item at bind time; rebinding a recycled holder
            // replaces both listeners with ones for the new item.
            holder.itemView.setOnClickListener(view -> dispatchItemClick(item, view));
            // The holder is passed too, so the position is read at click time rather than bind
            // time and stays right after rows above it are removed.
            holder.unblockView.setOnClickListener(view -> dispatchUnblockClick(holder, item, view));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * 分发用户点击事件 <br/>
         * Dispatches the user card click event
         *
         * @param item 目标用户<br/>Target user
         * @param view 操作视图<br/>Action view
         */
        private void dispatchItemClick(@NonNull BlackListResp.Data item, @NonNull View view) {
            if (listener != null) {
                listener.onItemClick(item);
            }
        }

        /**
         * 分发移出黑名单点击事件 <br/>
         * Dispatches the unblock click event
         *
         * @param holder 条目容器<br/>Item container
         * @param item 目标用户<br/>Target user
         * @param view 操作视图<br/>Action view
         */
        private void dispatchUnblockClick(@NonNull ItemViewHolder holder, @NonNull BlackListResp.Data item, @NonNull View view) {
            int position = holder.getAdapterPosition();
            // NO_POSITION means the holder's row was removed or is waiting for layout; such clicks
            // are dropped.
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onUnblockClick(item, position, view);
            }
        }

        /**
         * 黑名单条目回调 <br/>
         * Item callback
         */
        public interface OnItemActionListener {

            /**
             * 点击条目 <br/>
             * Item click
             *
             * @param user 目标用户<br/>Target user
             */
            void onItemClick(@NonNull BlackListResp.Data user);

            /**
             * 点击移出按钮 <br/>
             * Unblock click
             *
             * @param user         目标用户<br/>Target user
             * @param position     列表位置<br/>Adapter position
             * @param actionButton 操作按钮<br/>Action button
             */
            void onUnblockClick(@NonNull BlackListResp.Data user, int position, @NonNull View actionButton);
        }

        /**
         * 黑名单条目容器 <br/>
         * Blacklist item holder
         */
        public static class ItemViewHolder extends RecyclerView.ViewHolder {

            public final TioImageView avatar;
            public final TextView nameView;
            public final TextView unblockView;

            public ItemViewHolder(@NonNull View view) {
                super(view);
                avatar = view.findViewById(R.id.tiv_avatar);
                nameView = view.findViewById(R.id.tv_name);
                unblockView = view.findViewById(R.id.tv_unblock);
            }
        }
    }
}
