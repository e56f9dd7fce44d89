/*
 * Carries no parameters, so a POST of it sends an empty form body.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** A new secret for an authenticator app, pending until two-step verification is turned on. */
public class Auth2faSetupReq extends BaseReq {
    public Auth2faSetupReq() {
        super("2fa/setup");
    }
}
