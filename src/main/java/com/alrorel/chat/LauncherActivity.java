/*
 * Builds the start screen in code, with no layout file: a vertical column holding one button per
 * area, which opens the moment list, the blacklist or the two-step verification screen.
 */
package com.alrorel.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alrorel.chat.feature.moment.MomentListActivity;
import com.alrorel.chat.feature.settings.blacklist.BlackListActivity;
import com.alrorel.chat.feature.settings.twofa.TwoFaManageActivity;

/** The app's start: one button for each area. */
public class LauncherActivity extends AppCompatActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        addEntry(root, "动态", v -> MomentListActivity.start(this));
        addEntry(root, "黑名单", v -> BlackListActivity.start(this));
        addEntry(root, "二步验证", v -> TwoFaManageActivity.start(this));
        setContentView(root);
    }

    /**
     * Creates a button with the given label and listener and appends it to the bottom of the
     * column, so the buttons appear in the order of the calls.
     */
    private void addEntry(LinearLayout root, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        root.addView(button);
    }
}
