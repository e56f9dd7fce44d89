/*
 * Paged like MomentFeedReq under the path moment/notice/list; both numbers go as decimal text
 * parameters.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** One page of like and comment notices, newest first. */
public class MomentNoticeListReq extends BaseReq {
    public MomentNoticeListReq(int pageNumber, int pageSize) {
        super("moment/notice/list", "pageNumber", pageNumber, "pageSize", pageSize);
    }
}
