/*
 * Shows whether two-step verification is on and how many recovery codes remain, and lets the user
 * enable it, turn it off or regenerate recovery codes. loadStatus fetches the status and turns the
 * three action buttons on or off to match. It runs on create, on refresh, after a successful setup
 * result and after each successful disable or regenerate. Enabling goes through TwoFaSetupActivity
 * with REQ_SETUP, while disabling and regenerating share showCodeDialog, whose confirm handler
 * passes the entered code to disableTwoFa or regenerateRecoveryCodes. Each request shows
 * LoadingDialog and dismisses it in both callbacks.
 */
package com.alrorel.chat.feature.settings.twofa;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bhsqim.androidutils.widget.titlebar.WtTitleBar;
import com.bhsqim.httpclient.model.request.Auth2faDisableReq;
import com.bhsqim.httpclient.model.request.Auth2faRecoveryRegenerateReq;
import com.bhsqim.httpclient.model.request.Auth2faStatusReq;
import com.bingheshidai.app.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import p.a.y.e.a.s.e.net.ApiCallback;
import p.a.y.e.a.s.e.net.BaseActivity;
import p.a.y.e.a.s.e.net.LoadingDialog;
import p.a.y.e.a.s.e.net.ToastUtil;

/**
 * <p>
 *     二步验证管理页
 * </p>
 *
 */
public class TwoFaManageActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches to recognise the result coming back from the
     * setup screen.
     */
    private static final int REQ_SETUP = 2001;

    /**
     * loadStatus fills the status and remaining-count views, regenerateRecoveryCodes fills the
     * codes view, and disableTwoFa clears the codes view.
     */
    public TextView statusView;
    public TextView remainView;
    public TextView recoveryView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, TwoFaManageActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tio_twofa_manage_activity);
        WtTitleBar titleBar = findViewById(R.id.titleBar);
        titleBar.setTitle("二步验证");
        statusView = findViewById(R.id.tvStatus);
        remainView = findViewById(R.id.tvRemain);
        recoveryView = findViewById(R.id.tvRecoveryCodes);
        findViewById(R.id.btnRefresh).setOnClickListener(this::onRefreshClick);
        findViewById(R.id.btnEnable).setOnClickListener(this::onEnableClick);
        findViewById(R.id.btnDisable).setOnClickListener(this::onDisableClick);
        findViewById(R.id.btnRegen).setOnClickListener(this::onRegenClick);
        loadStatus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from setup reloads the status; the toast also needs the
        // setup_success extra to be true.
        if (requestCode == REQ_SETUP && resultCode == RESULT_OK) {
            if (data != null && data.getBooleanExtra("setup_success", false)) {
                ToastUtil.show("二步验证已开启");
            }
            loadStatus();
        }
    }


    /**
     * 点击刷新 <br/>
     * Handles refresh click
     *
     * @param view 当前视图<br/>Current view
     */
    private void onRefreshClick(View view) {
        loadStatus();
    }

    /**
     * 点击开启 <br/>
     * Handles enable click
     *
     * @param view 当前视图<br/>Current view
     */
    private void onEnableClick(View view) {
        TwoFaSetupActivity.startForResult(this, REQ_SETUP);
    }

    /**
     * 点击关闭 <br/>
     * Handles disable click
     *
     * @param view 当前视图<br/>Current view
     */
    private void onDisableClick(View view) {
        showCodeDialog(true);
    }

    /**
     * 点击重置 <br/>
     * Handles regenerate click
     *
     * @param view 当前视图<br/>Current view
     */
    private void onRegenClick(View view) {
        showCodeDialog(false);
    }

    /**
     * disable chooses the dialog title and which request receives the entered code; both actions
     * use the same single-field dialog.
     */
    public final void showCodeDialog(boolean disable) {
        EditText editText = new EditText(this);
        editText.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        editText.setHint("输入6位动态码或恢复码");
        new AlertDialog.Builder(this)
                .setTitle(disable ? "关闭 2FA" : "重置恢复码")
                .setView(editText)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> onDialogConfirm(editText, disable, dialog, which))
                .show();
    }

    /**
     * 确认验证码弹窗 <br/>
     * Handles confirm dialog click
     *
     * @param editText 输入框<br/>Input view
     * @param disable 是否关闭操作<br/>Whether it is a disable action
     * @param dialog 当前弹窗<br/>Current dialog
     * @param which 点击按钮<br/>Clicked button
     */
    private void onDialogConfirm(EditText editText, boolean disable, DialogInterface dialog, int which) {
        // The input is trimmed before the emptiness check, so spaces alone count as empty; the
        // AlertDialog closes on the button press anyway, so after the warning the user has to open
        // it again.
        String code = editText.getText() == null ? "" : editText.getText().toString().trim();
        if (code.isEmpty()) {
            ToastUtil.show("请输入动态码或恢复码");
            return;
        }
        if (disable) {
            disableTwoFa(code);
            return;
        }
        regenerateRecoveryCodes(code);
    }

    /**
     * 加载状态 <br/>
     * Loads two factor status
     */
    public final void loadStatus() {
        LoadingDialog.show(this, "加载中...");
        Auth2faStatusReq request = new Auth2faStatusReq();
        request.setCancelTag(this);
        request.get(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                LoadingDialog.dismiss();
                // Missing fields give false and 0, so a sparse reply shows the not-enabled state
                // with a count of 0.
                boolean enabled = readBoolean(response, "enabled");
                int remain = readInt(response, "recovery_remaining", "recoveryRemaining");
                statusView.setText(enabled ? "已开启" : "未开启");
                remainView.setText(String.valueOf(remain));
                // Enable is available only while protection is off; disable and regenerate only
                // while it is on.
                findViewById(R.id.btnEnable).setEnabled(!enabled);
                findViewById(R.id.btnDisable).setEnabled(enabled);
                findViewById(R.id.btnRegen).setEnabled(enabled);
            }

            @Override
            public void onFailure(String message) {
                LoadingDialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * 关闭二步验证 <br/>
     * Disables two factor protection
     *
     * @param code 动态码或恢复码<br/>Auth code or recovery code
     */
    public final void disableTwoFa(String code) {
        String authCodeInput = code;
        String recoveryCodeInput = "";
        // Exactly six digits counts as an auth code and anything else as a recovery code: 123456
        // is sent as the auth code alone, while 12345 or ab-123 is sent as the recovery code with
        // an empty auth code.
        if (!code.matches("\\d{6}")) {
            recoveryCodeInput = code;
            authCodeInput = "";
        }
        LoadingDialog.show(this, "处理中...");
        Auth2faDisableReq request = new Auth2faDisableReq(authCodeInput, recoveryCodeInput);
        request.setCancelTag(this);
        request.post(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                LoadingDialog.dismiss();
                ToastUtil.show("已关闭 2FA");
                // Codes shown from an earlier regeneration are cleared once protection is off.
                recoveryView.setText("");
                loadStatus();
            }

            @Override
            public void onFailure(String message) {
                LoadingDialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    /**
     * 重置恢复码 <br/>
     * Regenerates recovery codes
     *
     * @param code 动态码或恢复码<br/>Auth code or recovery code
     */
    public final void regenerateRecoveryCodes(String code) {
        String authCodeInput = code;
        String recoveryCodeInput = "";
        // Same six-digit split as disableTwoFa: matching input goes as the auth code, anything
        // else as the recovery code.
        if (!code.matches("\\d{6}")) {
            recoveryCodeInput = code;
            authCodeInput = "";
        }
        LoadingDialog.show(this, "处理中...");
        Auth2faRecoveryRegenerateReq request = new Auth2faRecoveryRegenerateReq(authCodeInput, recoveryCodeInput);
        request.setCancelTag(this);
        request.post(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject response) {
                LoadingDialog.dismiss();
                JsonArray array = null;
                // The snake_case key is tried first; the camelCase key is used when the first is
                // missing or holds an empty array.
                if (response != null && response.has("recovery_codes")) {
                    array = response.getAsJsonArray("recovery_codes");
                }
                if (array == null || array.size() == 0) {
                    if (response != null && response.has("recoveryCodes")) {
                        array = response.getAsJsonArray("recoveryCodes");
                    } else {
                        // When neither key yields an array, array ends up null and the codes view
                        // keeps its previous text.
                        array = null;
                    }
                }
                if (array != null) {
                    StringBuilder builder = new StringBuilder();
                    // Codes are joined one per line and trim removes the trailing newline, so the
                    // array a, b becomes a and b on two lines.
                    for (JsonElement item : array) {
                        builder.append(item.getAsString()).append("\n");
                    }
                    recoveryView.setText(builder.toString().trim());
                }
                ToastUtil.show("恢复码已重置");
                loadStatus();
            }

            @Override
            public void onFailure(String message) {
                LoadingDialog.dismiss();
                ToastUtil.show(message);
            }
        });
    }

    public final boolean readBoolean(JsonObject object, String key) {
        // Returns false for a null object, a missing key or a JSON null; otherwise Gson's
        // getAsBoolean decides.
        return object != null && object.has(key) && !object.get(key).isJsonNull() && object.get(key).getAsBoolean();
    }

    /**
     * Prefers the snake_case key, then the camelCase key, and otherwise returns 0:
     * {"recoveryRemaining":5} gives 5, and {"recovery_remaining":2,"recoveryRemaining":5} gives 2.
     */
    public final int readInt(JsonObject object, String snakeKey, String camelKey) {
        if (object == null) {
            return 0;
        }
        if (object.has(snakeKey) && !object.get(snakeKey).isJsonNull()) {
            return object.get(snakeKey).getAsInt();
        }
        if (object.has(camelKey) && !object.get(camelKey).isJsonNull()) {
            return object.get(camelKey).getAsInt();
        }
        return 0;
    }
}
