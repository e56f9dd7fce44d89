/*
 * Path 2fa/enable with the single parameter authCode; TwoFaSetupActivity posts it after the setup
 * request.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** Turns two-step verification on with a code of the pending secret. */
public class Auth2faEnableReq extends BaseReq {
    public Auth2faEnableReq(String authCode) {
        super("2fa/enable", "authCode", authCode);
    }
}
