/*
 * A request with no parameters to moment/notice/readall; it names no single notice.
 */
package com.bhsqim.httpclient.model.request;

import com.bhsqim.httpclient.model.BaseReq;

/** Marks every notice read. */
public class MomentNoticeReadAllReq extends BaseReq {
    public MomentNoticeReadAllReq() {
        super("moment/notice/readall");
    }
}
