/*
 * A request with no parameters to the path 2fa/status under the server URL.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** Whether two-step verification is on, and how many recovery codes are left. */
public class Auth2faStatusReq extends BaseReq {
    public Auth2faStatusReq() {
        super("2fa/status");
    }
}
