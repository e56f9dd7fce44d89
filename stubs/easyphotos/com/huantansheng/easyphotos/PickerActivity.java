/*
 * Stand-in for the photo-album library's picker (not served here): it lists the pictures in the
 * Pictures folder, thumbnails drawn by the app's engine; a tap ticks or unticks one, up to the
 * count; 完成 returns the ticked ones in order as ArrayList<Photo> under keyOfEasyPhotosResult.
 */
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PickerActivity extends Activity {
    public static ImageEngine engine;
    private final List<String> picked = new ArrayList<>();
    private int count;
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        count = getIntent().getIntExtra("count", 1);
        // This stub lists only the plain files directly inside the public Pictures folder, sorted
        // by name, and never checks that they are pictures, unlike the EasyPhotos library, which
        // finds pictures through the device's media store across all albums.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        List<File> pictures = files == null ? new ArrayList<>() : Arrays.asList(files);
        pictures.sort((a, b) -> a.getName().compareTo(b.getName()));
        done = new TextView(this);
        done.setPadding(36, 36, 36, 36);
        done.setOnClickListener(v -> finishWithPicked());
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<File>(this, 0, pictures) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView == null ? new ImageView(PickerActivity.this) : (ImageView) convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(300, 300));
                view.setPadding(12, 12, 12, 12);
                String path = pictures.get(position).getPath();
                engine.loadPhoto(PickerActivity.this, path, view);
                showTicked(view, picked.contains(path));
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            String path = pictures.get(position).getPath();
            if (!picked.remove(path) && picked.size() < count) {
                picked.add(path);
            }
            showTicked(view, picked.contains(path));
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(grid);
        setContentView(root);
        showTicked(null, false);
    }

    /** A ticked picture gets a green frame; the 完成 label counts the ticked ones. */
    private void showTicked(View view, boolean ticked) {
        if (view != null) {
            view.setBackgroundColor(ticked ? Color.GREEN : Color.TRANSPARENT);
        }
        done.setText("完成(" + picked.size() + "/" + count + ")");
    }

    private void finishWithPicked() {
        ArrayList<Photo> photos = new ArrayList<>();
        for (String path : picked) {
            photos.add(new Photo(path));
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("keyOfEasyPhotosResult", photos));
        finish();
    }
}
