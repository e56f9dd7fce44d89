/*
 * Sends both numbers as decimal text, e.g. page 2 of 20 gives pageNumber=2&pageSize=20.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** One page of the feed, newest first. */
public class MomentFeedReq extends BaseReq {
    public MomentFeedReq(int pageNumber, int pageSize) {
        super("moment/feed", "pageNumber", pageNumber, "pageSize", pageSize);
    }
}
