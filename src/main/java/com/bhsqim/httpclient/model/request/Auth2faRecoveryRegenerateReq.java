/*
 * Takes the same two parameters as Auth2faDisableReq under the path 2fa/recovery/regenerate; both
 * are always sent, a null one as "null".
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** Replaces the recovery codes, for an auth code or a recovery code. */
public class Auth2faRecoveryRegenerateReq extends BaseReq {
    public Auth2faRecoveryRegenerateReq(String authCode, String recoveryCode) {
        super("2fa/recovery/regenerate", "authCode", authCode, "recoveryCode", recoveryCode);
    }
}
