/*
 * Lists like and comment notices as one line of text each, and lets the user mark them all read.
 * On create, loadNotices fetches page 1 of up to 50, rebuilds the strings that back the
 * ArrayAdapter and notifies it. markAllRead only sends its request and shows a toast; it neither
 * reloads nor changes the list.
 */
package com.alrorel.chat.feature.moment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bhsqim.httpclient.model.request.MomentNoticeListReq;
import com.bhsqim.httpclient.model.request.MomentNoticeReadAllReq;
import com.bhsqim.httpclient.model.response.MomentNoticeResp;
import com.bingheshidai.app.R;

import java.util.ArrayList;
import java.util.List;

import p.a.y.e.a.s.e.net.HttpCallback;
import p.a.y.e.a.s.e.net.ToastUtils;

public class MomentNoticeActivity extends AppCompatActivity {
    /**
     * The ArrayAdapter is built over this same list, so clearing and adding here show up after
     * notifyDataSetChanged.
     */
    public final List<String> notices = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MomentNoticeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_moment_notice_activity);
        final TextView back = findViewById(R.id.tv_back);
        final TextView readAll = findViewById(R.id.tv_read_all);
        final ListView listView = findViewById(R.id.lv_notice);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, notices);
        listView.setAdapter(adapter);

        back.setOnClickListener(v -> finish());
        readAll.setOnClickListener(v -> markAllRead());
        loadNotices();
    }

    public final void loadNotices() {
        new MomentNoticeListReq(1, 50).fetch(new HttpCallback<MomentNoticeResp>() {
            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void onSuccess(MomentNoticeResp data) {
                // Cleared even when the response is null, so an empty result empties the list.
                notices.clear();
                if (data != null && data.list != null) {
                    for (MomentNoticeResp.ListBean item : data.list) {
                        // noticeType 1 is shown as a like, and any other value as a comment.
                        String actionText = item.noticeType == 1 ? "赞了你" : "评论了你";
                        String actorName = item.actorNick == null ? "" : item.actorNick;
                        // Comment text is preferred, then the post's content, then "". For
                        // example, a null comment on a post "hi" shows the actor, the action, "："
                        // and then "hi".
                        String contentText = item.commentContent == null
                                ? (item.postContent == null ? "" : item.postContent)
                                : item.commentContent;
                        notices.add(actorName + actionText + "：" + contentText);
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    public final void markAllRead() {
        new MomentNoticeReadAllReq().send(new HttpCallback<Object>() {
            @Override
            public void onFailure(String errMsg) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                ToastUtils.show("已全部设为已读");
            }
        });
    }
}
