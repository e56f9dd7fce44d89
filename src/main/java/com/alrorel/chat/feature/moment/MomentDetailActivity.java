/*
 * Shows one moment handed over in the Intent as a serialized ListBean. Its text fields fill the
 * layout's views, and each image URL in images_json becomes a full-width image. Tapping an image
 * opens the shared full-screen viewer at that image's position. Nothing is fetched apart from the
 * images themselves.
 */
package com.alrorel.chat.feature.moment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bhsqim.androidutils.widget.imageview.TioImageView;
import com.bhsqim.httpclient.model.response.MomentListResp;
import com.bingheshidai.app.R;

import p.a.y.e.a.s.e.net.ImageJsonUtils;
import p.a.y.e.a.s.e.net.ImageViewer;

/** Shows one moment from the bean it is started with; it sends no request. */
public class MomentDetailActivity extends AppCompatActivity {
    /**
     * Puts the bean under the key moment, which onCreate reads back.
     */
    public static void start(Context context, MomentListResp.ListBean bean) {
        Intent intent = new Intent(context, MomentDetailActivity.class);
        intent.putExtra("moment", bean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_moment_detail_activity);
        // Open this screen only through start: without the moment extra, bean is null and reading
        // its fields below throws.
        MomentListResp.ListBean bean = (MomentListResp.ListBean) getIntent().getSerializableExtra("moment");
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        ((TioImageView) findViewById(R.id.iv_avatar)).loadUrl(bean.avatar);
        ((TextView) findViewById(R.id.tv_nick)).setText(bean.nick);
        ((TextView) findViewById(R.id.tv_time)).setText(bean.createtime);
        ((TextView) findViewById(R.id.tv_content)).setText(bean.content);
        ((TextView) findViewById(R.id.tv_meta)).setText("点赞 " + bean.likeCount + "  评论 " + bean.commentCount);
        LinearLayout images = findViewById(R.id.ll_images);
        // Missing or malformed JSON yields no image rows instead of an error.
        String[] urls = ImageJsonUtils.parse(bean.images_json).toArray(new String[0]);
        // 240 dp converted to pixels; at a density of 3 this gives 720 pixels per image.
        int height = Math.round(240 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < urls.length; i++) {
            TioImageView image = new TioImageView(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            image.loadUrl(urls[i]);
            // The loop index is copied to a final local so that the lambda can capture it; every
            // image hands the same urls array to the viewer.
            final int index = i;
            image.setOnClickListener(v -> ImageViewer.getInstance().show(v, index, urls));
            images.addView(image);
        }
    }
}
