/*
 * Turns on two-step verification with two requests. onCreate asks the server for a new secret and
 * shows it. The confirm button then sends the code the user typed, and the server enables the
 * secret with it. Both requests use the one shared LoadingDialog and are tagged with this
 * activity, so an answer that arrives after the activity is destroyed is dropped. A failure shows
 * the server's message and leaves the screen open for another try.
 */
package com.alrorel.chat.feature.settings.twofa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bhsqim.androidutils.widget.titlebar.WtTitleBar;
import com.bhsqim.httpclient.model.request.Auth2faEnableReq;
import com.bhsqim.httpclient.model.request.Auth2faSetupReq;
import com.bingheshidai.app.R;
import com.google.gson.JsonObject;

import p.a.y.e.a.s.e.net.ApiCallback;
import p.a.y.e.a.s.e.net.BaseActivity;
import p.a.y.e.a.s.e.net.LoadingDialog;
import p.a.y.e.a.s.e.net.ToastUtil;

/**
 * Shows a new secret for an authenticator app and turns two-step verification on with a code
 * from it; then returns RESULT_OK with setup_success set to true.
 */
public class TwoFaSetupActivity extends BaseActivity {
    public TextView secretView;
    public EditText codeInput;

    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TwoFaSetupActivity.class), requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_twofa_setup_activity);
        ((WtTitleBar) findViewById(R.id.titleBar)).setTitle("开启二步验证");
        secretView = findViewById(R.id.tvSecret);
        codeInput = findViewById(R.id.etCode);
        // The code is trimmed, so spaces around a pasted code do not reach the server; an empty
        // code is still sent.
        findViewById(R.id.btnConfirm).setOnClickListener(v -> enable(codeInput.getText().toString().trim()));
        LoadingDialog.show(this, "加载中...");
        Auth2faSetupReq request = new Auth2faSetupReq();
        request.setCancelTag(this);
        request.post(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                LoadingDialog.dismiss();
                secretView.setText(response.get("secret").getAsString());
            }

            @Override
            public void onFailure(String message) {
                // If setup fails, the secret stays blank, but the confirm button still sends
                // whatever code is typed.
                LoadingDialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    public final void enable(String code) {
        LoadingDialog.show(this, "处理中...");
        Auth2faEnableReq request = new Auth2faEnableReq(code);
        request.setCancelTag(this);
        request.post(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                LoadingDialog.dismiss();
                // The result is set before finish so that the caller's onActivityResult receives
                // RESULT_OK and the extra.
                setResult(RESULT_OK, new Intent().putExtra("setup_success", true));
                finish();
            }

            @Override
            public void onFailure(String message) {
                // Only the dialog closes here, so the user can correct the code and press confirm
                // again.
                LoadingDialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }
}
