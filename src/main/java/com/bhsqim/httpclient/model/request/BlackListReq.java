/*
 * A request with no parameters to the path blacklist/list under the server URL.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** The users the signed-in user has blocked. */
public class BlackListReq extends BaseReq {
    public BlackListReq() {
        super("blacklist/list");
    }
}
