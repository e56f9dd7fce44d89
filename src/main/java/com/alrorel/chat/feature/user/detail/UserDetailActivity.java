/*
 * Shows a user id taken from the Intent and opens that user's moment list from a button; this
 * screen makes no request of its own.
 */
package com.alrorel.chat.feature.user.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alrorel.chat.feature.moment.MomentListActivity;
import com.bingheshidai.app.R;

/** Names the user and leads to their moments. */
public class UserDetailActivity extends AppCompatActivity {
    public static void start(Context context, String uid) {
        Intent intent = new Intent(context, UserDetailActivity.class);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_user_detail_activity);
        // The id travels as a string extra under uid; a start without it shows the text null in
        // the label and passes null on to the moment list.
        String uid = getIntent().getStringExtra("uid");
        ((TextView) findViewById(R.id.tv_uid)).setText("用户 " + uid);
        findViewById(R.id.btn_moments).setOnClickListener(v -> MomentListActivity.startWithUid(this, uid));
    }
}
