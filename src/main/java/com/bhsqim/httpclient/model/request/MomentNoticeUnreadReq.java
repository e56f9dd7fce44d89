/*
 * A request with no parameters to the path moment/notice/unread under the server URL.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** How many like and comment notices are unread. */
public class MomentNoticeUnreadReq extends BaseReq {
    public MomentNoticeUnreadReq() {
        super("moment/notice/unread");
    }
}
