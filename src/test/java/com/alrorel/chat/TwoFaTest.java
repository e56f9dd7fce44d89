/*
 * Checks the two-factor manage and setup screens against ChatServer's 2fa endpoints. Each test
 * either starts from the seed's off state or switches the server on directly through
 * turnedOnWithRecoveryCode. It then opens the manage screen with open, which waits for the status
 * text. Codes are computed with the same TOTP library the server checks with, and code dialogs are
 * filled through enterCode.
 */
package com.alrorel.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrorel.chat.feature.settings.twofa.TwoFaManageActivity;
import com.alrorel.chat.feature.settings.twofa.TwoFaSetupActivity;
import com.bingheshidai.app.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.warrenstrange.googleauth.GoogleAuthenticator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TwoFaTest extends ServerTest {
    /**
     * The server checks codes with GoogleAuthenticator too, so codes made here are accepted there.
     */
    private final GoogleAuthenticator totp = new GoogleAuthenticator();

    private TwoFaManageActivity open(String status) throws Exception {
        TwoFaManageActivity manage = Robolectric.buildActivity(TwoFaManageActivity.class).setup().get();
        waitFor(() -> status.equals(manage.statusView.getText().toString()));
        // This assumes the screen showed a dialog while loading and checks that it is closed. With
        // no dialog at all, this throws NullPointerException.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return manage;
    }

    private String code(String secret) {
        // getTotpPassword returns an int, so the leading zeros are restored: 42 becomes 000042.
        return String.format("%06d", totp.getTotpPassword(secret));
    }

    private void turnedOnWithRecoveryCode(String recoveryCode) {
        // Writes the server state directly: 2FA on, a fresh secret and one recovery code.
        server.state.twofaEnabled = true;
        server.state.secret = totp.createCredentials().getKey();
        server.state.recoveryCodes.add(recoveryCode);
    }

    private void enterCode(TwoFaManageActivity manage, int button, String code) {
        manage.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(code);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void statusOffOffersOnlyTurningOn() throws Exception {
        TwoFaManageActivity manage = open("未开启");
        assertEquals("0", manage.remainView.getText().toString());
        assertTrue(manage.findViewById(R.id.btnEnable).isEnabled());
        assertFalse(manage.findViewById(R.id.btnDisable).isEnabled());
        assertFalse(manage.findViewById(R.id.btnRegen).isEnabled());
        ViewGroup titleBar = manage.findViewById(R.id.titleBar);
        // Child 1 of the title bar holds the title, and child 0 acts as back, finishing the
        // screen.
        assertEquals("二步验证", ((TextView) titleBar.getChildAt(1)).getText().toString());
        titleBar.getChildAt(0).performClick();
        assertTrue(manage.isFinishing());
    }

    @Test
    public void turnsOnWithACodeOfTheShownSecret() throws Exception {
        TwoFaManageActivity manage = open("未开启");
        manage.findViewById(R.id.btnEnable).performClick();
        ShadowActivity.IntentForResult started = shadowOf(manage).getNextStartedActivityForResult();
        TwoFaSetupActivity setup = Robolectric.buildActivity(TwoFaSetupActivity.class, started.intent).setup().get();
        waitFor(() -> setup.secretView.length() > 0);
        String secret = setup.secretView.getText().toString();
        // Sends a code sure to differ from the current one: 111111 when the valid code happens to
        // be 000000, otherwise 000000.
        setup.codeInput.setText(code(secret).equals("000000") ? "111111" : "000000");
        setup.findViewById(R.id.btnConfirm).performClick();
        waitForToast("动态码错误");
        assertFalse(setup.isFinishing());
        setup.codeInput.setText(code(secret));
        setup.findViewById(R.id.btnConfirm).performClick();
        waitFor(setup::isFinishing);
        // The setup result is passed back by hand, because Robolectric does not deliver it between
        // these activities.
        shadowOf(manage).receiveResult(started.intent, shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        assertEquals("二步验证已开启", ShadowToast.getTextOfLatestToast());
        waitFor(() -> manage.statusView.getText().toString().equals("已开启"));
    }

    @Test
    public void newRecoveryCodesForAnAuthCode() throws Exception {
        turnedOnWithRecoveryCode("1111-2222");
        TwoFaManageActivity manage = open("已开启");
        enterCode(manage, R.id.btnRegen, code(server.state.secret));
        // The server makes eight fresh codes, so the remaining count reads 8 and the old 1111-2222
        // is gone. The screen lists the new codes one per line.
        waitFor(() -> manage.remainView.getText().toString().equals("8"));
        assertEquals(String.join("\n", server.state.recoveryCodes), manage.recoveryView.getText().toString());
    }

    @Test
    public void turnsOffWithARecoveryCodeAndRefusesAWrongOrEmptyOne() throws Exception {
        // Five digits are not an auth code, so they go as a recovery code.
        turnedOnWithRecoveryCode("12345");
        TwoFaManageActivity manage = open("已开启");
        // Filled in beforehand so that the check below proves disabling clears it.
        manage.recoveryView.setText("1111-2222");
        // The server has no such message, so the screen itself refuses a blank entry before
        // sending anything.
        enterCode(manage, R.id.btnDisable, " ");
        waitForToast("请输入动态码或恢复码");
        // 9999-9999 is not among the server's recovery codes, so the server refuses it.
        enterCode(manage, R.id.btnDisable, "9999-9999");
        waitForToast("动态码或恢复码错误");
        // The right recovery code is used up, and disabling then makes the server clear all codes.
        enterCode(manage, R.id.btnDisable, "12345");
        waitFor(() -> manage.statusView.getText().toString().equals("未开启"));
        assertEquals("", manage.recoveryView.getText().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void readsKeysByTheirRules() {
        // Built without setup, so onCreate does not run and only the read helpers are used.
        TwoFaManageActivity manage = Robolectric.buildActivity(TwoFaManageActivity.class).get();
        JsonObject json = JsonParser.parseString("{\"snake\":3,\"camel\":4,\"none\":null,\"on\":true}").getAsJsonObject();
        // readInt tries the first key, then the second. A missing key, a JSON null or a null
        // object gives 0: here none is null and missing is absent, so the result is 0.
        assertEquals(3, manage.readInt(json, "snake", "camel"));
        assertEquals(4, manage.readInt(json, "missing", "camel"));
        assertEquals(0, manage.readInt(json, "none", "missing"));
        assertEquals(0, manage.readInt(null, "snake", "camel"));
        // readBoolean gives false for a JSON null, a missing key or a null object.
        assertTrue(manage.readBoolean(json, "on"));
        assertFalse(manage.readBoolean(json, "none"));
        assertFalse(manage.readBoolean(json, "missing"));
        assertFalse(manage.readBoolean(null, "on"));
    }
}
