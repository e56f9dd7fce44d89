/*
 * The same paging as MomentFeedReq, plus the uid of the user whose moments are listed, under
 * moment/user.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** One page of a user's moments, newest first. */
public class MomentUserListReq extends BaseReq {
    public MomentUserListReq(String uid, int pageNumber, int pageSize) {
        super("moment/user", "uid", uid, "pageNumber", pageNumber, "pageSize", pageSize);
    }
}
