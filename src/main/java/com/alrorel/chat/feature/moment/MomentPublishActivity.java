/*
 * Composes and publishes a moment made of text and up to 9 images. Picked images are kept as local
 * paths, previewed in a GridLayout, and removed with a long press. submit checks the input, then
 * uploads the images one at a time through uploadImage, collecting their URLs in order. publish
 * then sends the content, the URLs as a JSON array and the chosen scope, and closes the screen on
 * success. The submitting flag blocks repeat taps while this chain is running.
 */
package com.alrorel.chat.feature.moment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bhsqim.httpclient.model.request.MomentPublishReq;
import com.bhsqim.httpclient.model.request.UploadImgReq;
import com.bingheshidai.app.R;
import com.huantansheng.easyphotos.Builder.AlbumBuilder;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import p.a.y.e.a.s.e.net.AlbumImageEngine;
import p.a.y.e.a.s.e.net.AlbumLauncher;
import p.a.y.e.a.s.e.net.AppInfo;
import p.a.y.e.a.s.e.net.CurrentUser;
import p.a.y.e.a.s.e.net.HttpCallback;
import p.a.y.e.a.s.e.net.ToastUtils;
import p.a.y.e.a.s.e.net.UploadClient;

public class MomentPublishActivity extends AppCompatActivity {
    /**
     * Local file paths, never more than 9. Their order sets the upload order.
     */
    public final List<String> selectedPaths = new ArrayList<>();
    /**
     * Filled by upload callbacks in path order. It is cleared on each submit so a retry does not
     * carry URLs from a failed attempt.
     */
    public final List<String> uploadedUrls = new ArrayList<>();
    public EditText contentInput;
    public TextView countText;
    public GridLayout imageGrid;
    public RadioGroup scopeGroup;
    // True from an accepted submit until its upload or publish fails; taps meanwhile do nothing.
    public boolean submitting;

    public static void start(Context context) {
        Intent intent = new Intent(context, MomentPublishActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_moment_publish_activity);
        final TextView back = findViewById(R.id.tv_back);
        final TextView submit = findViewById(R.id.tv_submit);
        final TextView pick = findViewById(R.id.tv_pick_images);
        contentInput = findViewById(R.id.et_content);
        countText = findViewById(R.id.tv_image_count);
        imageGrid = findViewById(R.id.gl_images);
        scopeGroup = findViewById(R.id.rg_scope);

        back.setOnClickListener(v -> finish());
        pick.setOnClickListener(v -> pickImages());
        refreshImageGrid();
        submit.setOnClickListener(v -> submit());
    }

    public final void pickImages() {
        // The remainder is passed to setCount so the picker cannot go past the cap. For example, 7
        // already selected leaves 2.
        final int remain = 9 - selectedPaths.size();
        if (remain <= 0) {
            ToastUtils.show("最多选择9张");
            return;
        }
        AlbumBuilder builder = AlbumLauncher.createAlbum(this, false, AlbumImageEngine.getInstance());
        builder.setFileProviderAuthority(AppInfo.getPackageName() + ".fileprovider");
        builder.m(false);
        builder.i(false);
        builder.setCount(remain);
        builder.o(false);
        builder.l(false);
        // Uses the same request code that onActivityResult checks for.
        builder.start(4101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != 4101 || data == null) {
            return;
        }
        final ArrayList<Photo> photos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
        if (photos == null || photos.isEmpty()) {
            return;
        }
        for (Photo photo : photos) {
            // Skips empty paths and applies the 9 cap again when appending.
            if (!TextUtils.isEmpty(photo.path) && selectedPaths.size() < 9) {
                selectedPaths.add(photo.path);
            }
        }
        refreshImageGrid();
    }

    public final void refreshImageGrid() {
        countText.setText(selectedPaths.size() + "/9");
        imageGrid.removeAllViews();
        // Fits three columns: for 1080px at density 3, (1080 − 72 − 72 − 36) / 3 = 300px per cell.
        final int itemSize = (getResources().getDisplayMetrics().widthPixels - dpToPx(24) - dpToPx(24) - dpToPx(12)) / 3;
        for (int i = 0; i < selectedPaths.size(); i++) {
            final ImageView imageView = new ImageView(this);
            final GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = itemSize;
            params.height = itemSize;
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageURI(Uri.parse("file://" + selectedPaths.get(i)));
            // The captured index stays valid because each removal rebuilds the whole grid, which
            // renumbers every view.
            final int index = i;
            imageView.setOnLongClickListener(v -> {
                selectedPaths.remove(index);
                refreshImageGrid();
                return true;
            });
            imageGrid.addView(imageView);
        }
    }

    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    public final void submit() {
        if (submitting) {
            return;
        }
        final String content = contentInput.getText().toString().trim();
        // Rejects the post only when both the text and the images are empty.
        if (TextUtils.isEmpty(content) && selectedPaths.isEmpty()) {
            ToastUtils.show("内容和图片不能同时为空");
            return;
        }
        uploadedUrls.clear();
        submitting = true;
        if (selectedPaths.isEmpty()) {
            // With no images, publish gets an empty JSON array and no upload is made.
            publish(content, "[]");
        } else {
            uploadImage(0, content);
        }
    }

    // Uploads the selected images one after another, then publishes with the collected URLs
    public final void uploadImage(int index, String content) {
        // Each success calls the next index, so only one upload runs at a time. Once the index
        // passes the last path, the URLs are published.
        if (index >= selectedPaths.size()) {
            publish(content, toJsonArray(uploadedUrls));
            return;
        }
        final long userId = CurrentUser.getUid();
        // The upload folder is the user id, or "0" when the id is not positive.
        final String folderName = userId > 0 ? String.valueOf(userId) : "0";
        UploadClient.upload(new UploadImgReq(folderName, selectedPaths.get(index)), new HttpCallback<String>() {
            @Override
            public void onFailure(String errMsg) {
                // A failure ends the chain and clears the flag so that a new submit can start over
                // from index 0.
                submitting = false;
                ToastUtils.show(errMsg);
            }

            @Override
            public void onSuccess(String data) {
                uploadedUrls.add(data);
                uploadImage(index + 1, content);
            }
        });
    }

    public final String toJsonArray(List<String> urls) {
        final JSONArray array = new JSONArray();
        for (String url : urls) {
            array.put(url);
        }
        return array.toString();
    }

    public final void publish(String content, String imagesJson) {
        // Scope is 2 when the "all" button is checked and 1 otherwise, including when nothing is
        // checked (the id is then -1).
        final int scope = scopeGroup.getCheckedRadioButtonId() == R.id.rb_scope_all ? 2 : 1;
        new MomentPublishReq(content, imagesJson, scope).send(new HttpCallback<Object>() {
            @Override
            public void onFailure(String errMsg) {
                submitting = false;
                ToastUtils.show(errMsg);
            }

            @Override
            public void onSuccess(Object data) {
                ToastUtils.show("发布成功");
                finish();
            }
        });
    }
}
