/*
 * Both parameters are always sent, and whichever code is null goes as the text "null".
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** Turns two-step verification off with an auth code or a recovery code. */
public class Auth2faDisableReq extends BaseReq {
    public Auth2faDisableReq(String authCode, String recoveryCode) {
        super("2fa/disable", "authCode", authCode, "recoveryCode", recoveryCode);
    }
}
