/*
 * OperReq is built only through its static factories, since the constructor is private; each
 * factory names its own path.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** An operation on another user; the reply is the server's message. */
public class OperReq extends BaseReq {
    private OperReq(String path, Object... namesAndValues) {
        super(path, namesAndValues);
    }

    /** Adds the user to the blacklist, or removes them when add is false. */
    public static OperReq blacklist(String uid, boolean add) {
        // add is sent as the text true or false.
        return new OperReq("oper/blacklist", "uid", uid, "add", add);
    }
}
